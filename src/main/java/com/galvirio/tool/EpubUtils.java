/*
 * parseHtmlFile pulls a chapter file through XmlPullParser and flattens its body into CommonTag
 * layout units. It tracks open elements on a stack and bold, italic and superscript nesting with
 * counters. The measuring helpers set the size or style on the Paint passed in before reading from
 * it, so the caller's Paint keeps those changes. Reading positions are stored as Gson JSON in
 * Preferences under a per-book key. deleteEpubCache removes chapter and quick-open files from an
 * unzip folder once subscribed.
 */
package com.galvirio.tool;

import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Xml;

import com.galvirio.entity.BrTag;
import com.galvirio.entity.CharacterTag;
import com.galvirio.entity.ChapterTag;
import com.galvirio.entity.CommonTag;
import com.galvirio.entity.EPubLocalInfo;
import com.galvirio.entity.EpubBook;
import com.galvirio.entity.ImageTag;
import com.google.gson.Gson;
import com.Dordara.util.ScreenUtils;
import com.obleren.base.utils.io.IOUtils;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.utils.io.FileUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 章节 html 的解析、文字度量和阅读位置的存取
 */
public class EpubUtils {

    /**
     * Joined with the book id; the same key is used for reading, writing and clearing.
     */
    private static final String KEY_LOCAL_INFO = "epub_local_info_";
    // 段落首行缩进的字数
    private static final int PARAGRAPH_INDENT = 2;
    // 段落之间另加的行距（以行为单位）
    private static final float PARAGRAPH_SPACING = 0.5f;
    /**
     * The line height factor given to every CharacterTag.
     */
    private static final float LINE_HEIGHT = 1.4f;

    /**
     * 把章节 xhtml 的 body 拆成排版单元：块元素前换行，标题进入目录，图片按所在目录取绝对路径
     */
    public static List<CommonTag> parseHtmlFile(EpubBook.ChapterEntity chapterEntity) {
        List<CommonTag> tags = new ArrayList<>();
        InputStream in = null;
        try {
            File file = new File(chapterEntity.chapter_FullPath);
            in = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            try {
                // Asks for the lenient mode. Parsers lacking that feature throw, which is caught
                // so parsing continues in normal mode.
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
            } catch (Exception ignored) {
            }
            // A null encoding lets the parser detect it from the document.
            parser.setInput(in, null);
            boolean inBody = false;
            // These are counters rather than flags, so b nested inside strong stays bold until
            // both close.
            int bold = 0, italic = 0, sup = 0;
            List<String> stack = new ArrayList<>();
            // Non-null only between a heading's start and end tags, while it collects the heading
            // text for the chapter entry.
            StringBuilder heading = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName().toLowerCase();
                    // Pushed before the body check, so elements outside body are tracked too and
                    // every end tag can pop.
                    stack.add(name);
                    if ("body".equals(name)) {
                        inBody = true;
                    } else if (!inBody) {
                        // Everything before body, such as head and style, produces no tags.
                        continue;
                    } else if (isHeading(name)) {
                        // Headings and plain blocks get a break with no indent, and paragraphs get
                        // the two-character first-line indent.
                        addBreak(tags, name, 0);
                        heading = new StringBuilder();
                    } else if ("p".equals(name)) {
                        addBreak(tags, name, PARAGRAPH_INDENT);
                    } else if ("br".equals(name) || isBlock(name)) {
                        addBreak(tags, name, 0);
                    } else if ("img".equals(name) || "image".equals(name)) {
                        String src = parser.getAttributeValue(null, "src");
                        if (src == null) {
                            // The image-element form gives its source here; the prefixed name
                            // matches while namespace processing is off, which is the parser's
                            // default.
                            src = parser.getAttributeValue(null, "xlink:href");
                        }
                        if (src != null) {
                            // Resolved against the chapter file's folder and canonicalised, so
                            // ../Images/a.jpg next to Text/c1.xhtml becomes the Images/a.jpg
                            // beside Text. The tag is created with type 0 and singlePage false.
                            tags.add(new ImageTag(name, new File(file.getParentFile(), src).getCanonicalPath(), 0, false));
                        }
                    } else if ("b".equals(name) || "strong".equals(name)) {
                        bold++;
                    } else if ("i".equals(name) || "em".equals(name)) {
                        italic++;
                    } else if ("sup".equals(name)) {
                        sup++;
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String name = parser.getName().toLowerCase();
                    if (!stack.isEmpty()) {
                        // Guarded so that an end tag with no matching start cannot pop an empty
                        // stack.
                        stack.remove(stack.size() - 1);
                    }
                    if ("body".equals(name)) {
                        inBody = false;
                    } else if (isHeading(name) && heading != null) {
                        // 标题放在文字前面，目录页码即标题所在页
                        int textStart = tags.size();
                        // Walks back over the contiguous CharacterTags just before the end tag,
                        // stopping at the heading's own break. For example, [Br, "Chapter", "One"]
                        // gives textStart 1, so the ChapterTag goes right after the break.
                        while (textStart > 0 && tags.get(textStart - 1) instanceof CharacterTag) {
                            textStart--;
                        }
                        // Trimmed text of the heading, including text from inline tags nested in
                        // it, because every text event appends to it.
                        tags.add(textStart, new ChapterTag(name, heading.toString().trim()));
                        heading = null;
                    } else if ("b".equals(name) || "strong".equals(name)) {
                        bold--;
                    } else if ("i".equals(name) || "em".equals(name)) {
                        italic--;
                    } else if ("sup".equals(name)) {
                        sup--;
                    }
                } else if (event == XmlPullParser.TEXT && inBody) {
                    // Collapses whitespace runs, including newlines, to one space, so line breaks
                    // in the source do not show.
                    String text = parser.getText().replaceAll("\\s+", " ");
                    if (text.trim().isEmpty()) {
                        // Whitespace-only text between tags yields nothing.
                        continue;
                    }
                    // Text directly under the root, with nothing on the stack, is named body.
                    String tagName = stack.isEmpty() ? "body" : stack.get(stack.size() - 1);
                    String headingTag = currentHeading(stack);
                    // Text anywhere inside a heading is bold, and its size scale comes from the
                    // outermost heading on the stack.
                    int style = (bold > 0 || headingTag != null ? CharacterTag.STYLE_BOLD : 0)
                            | (italic > 0 ? CharacterTag.STYLE_ITALIC : 0)
                            | (sup > 0 ? CharacterTag.STYLE_SUPERSCRIPT : 0);
                    tags.add(new CharacterTag(tagName, text, style, headingScale(headingTag), LINE_HEIGHT));
                    if (heading != null) {
                        heading.append(text);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
        }
        // On any exception the tags parsed so far are returned, so a broken file yields a partial
        // chapter rather than an error.
        return tags;
    }

    /**
     * Adds a break with half a line of extra spacing, except at the very start of the list. There
     * only a paragraph indent is kept, with no spacing, so a chapter does not open with a gap.
     */
    private static void addBreak(List<CommonTag> tags, String name, int indent) {
        if (!tags.isEmpty()) {
            tags.add(new BrTag(name, indent, PARAGRAPH_SPACING));
        } else if (indent > 0) {
            tags.add(new BrTag(name, indent, 0));
        }
    }

    private static boolean isHeading(String name) {
        // Matches h1 to h6 only, and expects names already lowercased.
        return name.length() == 2 && name.charAt(0) == 'h' && name.charAt(1) >= '1' && name.charAt(1) <= '6';
    }

    private static boolean isBlock(String name) {
        return "div".equals(name) || "li".equals(name) || "tr".equals(name) || "blockquote".equals(name)
                || "section".equals(name);
    }

    /**
     * Scans from the bottom of the stack, so with nested headings the outermost one wins.
     */
    private static String currentHeading(List<String> stack) {
        for (String name : stack) {
            if (isHeading(name)) {
                return name;
            }
        }
        return null;
    }

    /**
     * h1 gives 1.5, h2 gives 1.3, h3 to h6 give 1.15, and plain text gives 1.
     */
    private static float headingScale(String headingTag) {
        if (headingTag == null) {
            return 1f;
        }
        switch (headingTag.charAt(1)) {
            case '1':
                return 1.5f;
            case '2':
                return 1.3f;
            default:
                return 1.15f;
        }
    }

    /**
     * 字号（像素）：正文字号按标签的倍数放大
     */
    public static float getFontSize(CharacterTag tag, int normalFontSize) {
        // The base size goes through ScreenUtils.dpToPxInt and is then multiplied by the tag's
        // scale; for example, a result of 32 with an h1 tag gives 48.
        return ScreenUtils.dpToPxInt(EPocketApplicationDelegate.getInstance(), normalFontSize) * tag.getFontScale();
    }

    public static float getTextHeight(CharacterTag tag, float fontScale, Paint paint, int normalFontSize) {
        // fontScale is an extra factor applied on top of the tag's own scale.
        return getTextHeight(getFontSize(tag, normalFontSize) * fontScale, paint);
    }

    public static float getTextHeight(float textSize, Paint paint) {
        // Sets the text size on the caller's Paint as a side effect.
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Spans ascent to descent without leading; ascent is negative, so the difference is the
        // full height.
        float height = fm.descent - fm.ascent;
        // Falls back to the text size when the metrics give no positive height.
        return height > 0 ? height : textSize;
    }

    public static float getTextWidth(String text, float textSize, Paint paint) {
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    public static void setFontStyle(Paint paint, int fontStyle) {
        paint.setFakeBoldText((fontStyle & CharacterTag.STYLE_BOLD) != 0);
        // Italic is drawn as a -0.25 horizontal skew; the superscript bit is not read here.
        paint.setTextSkewX((fontStyle & CharacterTag.STYLE_ITALIC) != 0 ? -0.25f : 0f);
    }

    /**
     * 图片显示尺寸：按原始宽高等比缩小到页面内，至少 1 像素
     */
    public static int[] getImageDisplaySize(String src, int pageWidth, int pageHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the bounds, so no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        // An unreadable file leaves the size at -1 or 0; clamping to 1 keeps the division below
        // from dividing by zero.
        float width = Math.max(options.outWidth, 1);
        float height = Math.max(options.outHeight, 1);
        // Never enlarges the image. For example, a 1200x800 image on a 600x900 page scales by
        // min(1, 0.5, 1.125) = 0.5 to 600x400.
        float scale = Math.min(1f, Math.min(pageWidth / width, pageHeight / height));
        return new int[]{Math.max((int) (width * scale), 1), Math.max((int) (height * scale), 1)};
    }

    /**
     * 删除解压目录中的章节和快速打开缓存
     */
    public static Observable<Boolean> deleteEpubCache(final String unZipFilePath) {
        // Nothing is deleted until the observable is subscribed. It emits true and completes even
        // when the folder cannot be listed.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                File[] files = new File(unZipFilePath).listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Chapter files match by the EpubLoader prefix and the quick-open cache by
                        // its exact file name; other files in the folder stay.
                        if (file.getName().startsWith(EpubLoader.KEY_BOOK_CHAPTER)
                                || file.getName().equals("KEY_QUICK_OPEN_CACHE")) {
                            FileUtils.deleteFile(file.getAbsolutePath());
                        }
                    }
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }

    public static EPubLocalInfo getEpubLocalInfo(String bookId) {
        String json = preferences().getString(KEY_LOCAL_INFO + bookId);
        // Missing or empty JSON gives a fresh record with only bookId set, so callers never get
        // null.
        EPubLocalInfo info = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, EPubLocalInfo.class);
        if (info == null) {
            info = new EPubLocalInfo();
            info.bookId = bookId;
        }
        return info;
    }

    public static void updateEpubLocalInfo(EPubLocalInfo info) {
        // Overwrites the whole record as JSON. The key comes from info.bookId, so that field must
        // be set.
        preferences().putString(KEY_LOCAL_INFO + info.bookId, new Gson().toJson(info));
    }

    public static void clearLocalInfo(String bookId) {
        preferences().remove(KEY_LOCAL_INFO + bookId);
    }

    private static Preferences preferences() {
        // A new wrapper on each call; each one opens the same preferences file, so no state is
        // held here.
        return new Preferences(EPocketApplicationDelegate.getInstance());
    }
}
