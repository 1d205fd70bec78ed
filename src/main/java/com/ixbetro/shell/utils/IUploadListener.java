package com.ixbetro.shell.utils;

/**
 * The result of UploadUtil.uploadFile: the server's answer, or the failure's message.
 */
public interface IUploadListener {
    /**
     * fileName comes back in both callbacks, so a result can be matched to its upload.
     */
    void success(String data, String fileName, Long time);

    void failed(String data, String fileName);
}
