/*
 * Holds a process-wide ShowBookConfig that starts with all three display flags true, and can
 * replace it from a remote lookup. checkShowBooksConfig sends a request tagged with the build's
 * Walle channel. It scans the returned events for the books-switch template and adopts a parsed
 * config only when that config's channel matches. The caller's listener gets onSuccess(null) after
 * a successful result, after an unsuccessful one and after a network error, so the call signals
 * completion rather than carrying data.
 */
package com.welveza.ralph;

import com.itgowo.httpclient.httpclient.HttpResponse;
import com.itgowo.httpclient.httpclient.onSimpleCallbackListener;
import com.meituan.android.walle.WalleChannelReader;
import com.welveza.ralphlib.TaskMan;
import com.welveza.ralphlib.module.BaseRequest;
import com.welveza.ralphlib.module.BaseResult;

public class RalphData {

    /**
     * checkShowBooksConfig swaps in a new instance instead of changing this one, so a reference
     * fetched earlier keeps the old values.
     */
    private static RalphData.ShowBookConfig showBookConfig = new ShowBookConfig();
    public static String EVENT_TEMPLATE_EPOCKET_ANDROID_BOOKS_SWITCH = "etemp-epocket-android-books-switch";

    public static RalphData.ShowBookConfig getShowBookConfig() {
        return showBookConfig;
    }

    public static void checkShowBooksConfig(final onSimpleCallbackListener listener) {
        BaseRequest request = TaskMan.getPrepareRequestWithNetPrepare();
        // Walle reads the channel written into the installed package and falls back to the given
        // default. The same value is sent with the request and used to filter the returned
        // configs.
        String channel = WalleChannelReader.getChannel(TaskMan.getApp(), "");
        request.setProject("epocket-android-showbooks-switch").addDynamicStructureData("channel", channel);
        TaskMan.findTaskWithResult(request, new onSimpleCallbackListener() {
            public void onSuccess(HttpResponse httpResponse) throws Exception {
                BaseResult baseResult = TaskMan.getOnPrepareInfoListener().onJsonString2Object(httpResponse.getBodyStr(), BaseResult.class);
                if (baseResult.isSuccessed()) {
                    // Every matching event is applied in order, so if several carry this channel
                    // the last one wins.
                    for (int i = 0; i < baseResult.getData().size(); i++) {
                        BaseResult.Event event = (BaseResult.Event) baseResult.getData().get(i);
                        if (RalphData.EVENT_TEMPLATE_EPOCKET_ANDROID_BOOKS_SWITCH.equals(event.getTuid())) {
                            RalphData.ShowBookConfig showBookConfig = TaskMan.getOnPrepareInfoListener().onJsonString2Object(event.getEventJson(), RalphData.ShowBookConfig.class);
                            // Only a config for this build's channel replaces the defaults
                            if (channel.equals(showBookConfig.getChannel())) {
                                RalphData.showBookConfig = showBookConfig;
                            }
                        }
                    }
                }
                // Reached even when isSuccessed is false. An exception thrown while parsing skips
                // this call and propagates out of onSuccess instead.
                listener.onSuccess(null);
            }

            public void onError(HttpResponse httpResponse, Exception e) {
                try {
                    // Errors are reported as success, so the caller proceeds with whatever config
                    // is current.
                    listener.onSuccess(null);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * The defaults show every section, so a missing or unmatched remote config leaves all of them
     * visible. The fields are filled by JSON parsing of the event body.
     */
    public static class ShowBookConfig {
        private String channel;
        private boolean showHomePage = true;
        private boolean showMePageGridLayout = true;
        private boolean showMePageBookVoucher = true;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public boolean isShowHomePage() {
            return showHomePage;
        }

        public void setShowHomePage(boolean showHomePage) {
            this.showHomePage = showHomePage;
        }

        public boolean isShowMePageGridLayout() {
            return showMePageGridLayout;
        }

        public void setShowMePageGridLayout(boolean showMePageGridLayout) {
            this.showMePageGridLayout = showMePageGridLayout;
        }

        public boolean isShowMePageBookVoucher() {
            return showMePageBookVoucher;
        }

        public void setShowMePageBookVoucher(boolean showMePageBookVoucher) {
            this.showMePageBookVoucher = showMePageBookVoucher;
        }
    }
}
