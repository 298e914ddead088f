/*
 * Builds Markwon renderers with table, HTML, image, strikethrough, heading-spacing and
 * chat-reference plugins. A shared renderer and the reference plugin inside it live in static
 * fields. getInstance builds both on its first call, getChatReferencePlugin hands out that plugin,
 * and clearInstance drops both so the next getInstance rebuilds them. createInstance builds a
 * separate renderer on each call and never touches the shared fields.
 */
package com.obleren.epocket.features.aianswer.markwon.config;

import android.content.Context;
import android.graphics.Color;

import com.Dordara.R;
import com.obleren.epocket.features.aianswer.markwon.ChatReferencePlugin;
import com.obleren.epocket.features.aianswer.markwon.HeadingSpacingPlugin;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin;
import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.html.HtmlPlugin;
import io.noties.markwon.image.ImagesPlugin;

/**
 * Markwon 配置类，统一管理 Markdown 渲染器的配置
 */
public class MarkwonConfig {
    /**
     * Cached renderer; null until the first getInstance call and null again after clearInstance.
     */
    private static Markwon instance;
    /**
     * Set in the same step as instance, so it is the very plugin wired into the cached renderer.
     */
    private static ChatReferencePlugin chatReferencePlugin;
    
    /**
     * 获取配置好的 Markwon 实例
     *
     * @param context       上下文
     * @param clickListener 引用标记点击回调
     * @return 配置好的 Markwon 实例
     */
    public static Markwon getInstance(Context context, ChatReferencePlugin.OnReferenceClickListener clickListener) {
        // Only a build reads context and clickListener. Once a renderer is cached, later calls
        // return it and ignore both arguments, so a new listener takes effect only after
        // clearInstance.
        if (instance == null) {
            // 创建标记颜色（使用应用的主色）
            int backgroundColor = context.getResources().getColor(R.color.main_color);
            // 浅色：降低透明度约 85%（alpha = 255 * (1-0.85) ≈ 38）
            int lightBackgroundColor = Color.argb(38,
                    Color.red(backgroundColor),
                    Color.green(backgroundColor),
                    Color.blue(backgroundColor));
            
            // 创建引用标记插件实例
            chatReferencePlugin = new ChatReferencePlugin(backgroundColor, lightBackgroundColor, clickListener);
            
            // Keep this plugin list the same as the one in createInstance so that both renderers
            // draw Markdown alike.
            instance = Markwon.builder(context)
                    .usePlugin(TablePlugin.create(context))
                    .usePlugin(HtmlPlugin.create())
                    .usePlugin(ImagesPlugin.create())
                    .usePlugin(StrikethroughPlugin.create())
                    .usePlugin(new HeadingSpacingPlugin())
                    .usePlugin(chatReferencePlugin)
                    .build();
        }
        return instance;
    }
    
    /**
     * 获取引用标记插件实例
     *
     * @return 引用标记插件实例
     */
    public static ChatReferencePlugin getChatReferencePlugin() {
        return chatReferencePlugin;
    }
    
    /**
     * 创建新的 Markwon 实例（不使用单例）
     *
     * @param context 上下文
     * @param referencePlugin 引用标记插件实例
     * @return 新的 Markwon 实例
     */
    public static Markwon createInstance(Context context, ChatReferencePlugin referencePlugin) {
        return Markwon.builder(context)
                .usePlugin(TablePlugin.create(context))
                .usePlugin(HtmlPlugin.create())
                .usePlugin(ImagesPlugin.create())
                .usePlugin(StrikethroughPlugin.create())
                .usePlugin(new HeadingSpacingPlugin())
                .usePlugin(referencePlugin)
                .build();
    }
    
    /**
     * 清除实例（用于重置）
     */
    public static void clearInstance() {
        // Renderers already handed out keep their old plugin. Only the next getInstance builds
        // anew, using the context and listener passed to that call.
        instance = null;
        chatReferencePlugin = null;
    }
}
