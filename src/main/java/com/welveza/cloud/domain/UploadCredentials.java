package com.welveza.cloud.domain;

/**
 * The upload service's answers.
 */
public class UploadCredentials {

    /**
     * One stored file: the address it is served from.
     */
    public static class FileInfo {
        private String saveUrl;

        public String getSaveUrl() {
            return saveUrl;
        }
    }
}
