package com.obleren.epocket.features.literature.presenter;

import android.content.Context;
import android.view.MotionEvent;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.model.TranslateBean;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.literature.model.LiteratureDetailBean;

import java.util.List;

public class LiteratureDetailContract {
    /**
     * The presenter reports results only through the View methods below.
     */
    public interface Presenter extends BasePresenter {
        /**
         * 获取文献详情
         */
        void getLiteratureDetail();

        /**
         * 对文中的单词进行翻译
         *
         * @param englishWord 英文单词
         * @param event       对单词的touch事件
         * @param lineTopY    该单词所在行的顶部y轴坐标
         * @param lineBottomY 该单词所在行的底部Y轴坐标
         */
        void translateWord(String englishWord, MotionEvent event, int lineTopY, int lineBottomY);

        /**
         * 文献收藏
         * @param fav 是否是已经收藏
         */
        void literatureFav(boolean fav);
    }

    /**
     * showTranslateResult can receive a null translateVo: LiteratureDetailPresenter passes null
     * whenever the translation request fails.
     */
    public interface View extends BaseView<Presenter> {

        /**
         * 显示网络错误界面
         */
        void showInternetError();

        /**
         * 隐藏网络错误界面
         */
        void hideInternetError();

        /**
         * 显示文献详情
         * @param literatureDetailBean 文献详情数据
         */
        void showLiteratureDetail(LiteratureDetailBean literatureDetailBean);

        /**
         * 将关键词加入右上角展开view中
         */
        void addKeyWordLayout(List<KeyWordItemBean> keyWordList);

        /**
         * 增加数据统计
         */
        void trackPageView(String pageCode);

        /**
         * 显示文字翻译结果
         *
         * @param translateVo 翻译详情
         * @param event       touch事件
         * @param lineTopY    该行文字顶部y轴坐标
         * @param lineBottomY 该行文字底部y轴坐标
         */
        void showTranslateResult(TranslateBean.TranslateVo translateVo, MotionEvent event, int lineTopY, int lineBottomY);

        /**
         * 显示收藏状态
         */
        void showFav(boolean fav);

        /*
         * 添加本地文献收藏
         */
        void addLiteratureFav();

        /**
         * 删除本地文献收藏
         */
        void removeLiteratureFav();

        /**
         * The presenter has no context of its own. It uses this one to start requests, such as the
         * favorite request.
         */
        Context context();
    }
}
