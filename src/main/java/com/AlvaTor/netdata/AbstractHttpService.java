/*
 * Base for service classes that call form-based endpoints with Apache Commons HttpClient.
 * Subclasses check inputs with checkNullParams, then call one of two POST helpers. Each helper
 * builds a fresh client per request, returns the response body only for status 200 and otherwise
 * null, and releases the connection in every case.
 */
package com.AlvaTor.netdata;

import android.content.Context;

import com.AlvaTor.exception.WelvezaException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

import java.io.File;

import java.util.List;

/**
 * 以表单 POST 请求旧接口，返回响应文本
 */
public abstract class AbstractHttpService {

    protected Context context;

    public AbstractHttpService(Context context) {
        this.context = context;
    }

    protected void checkNullParams(String... params) throws WelvezaException {
        // Stops at the first null; a call with no parameters passes.
        for (String param : params) {
            if (param == null) {
                throw new WelvezaException("参数不能为空");
            }
        }
    }

    protected String getDataByHttp(String url, List<NameValuePair> nvp) throws Exception {
        HttpClient client = new HttpClient();
        // 15 s to connect and 30 s waiting for data; the upload helper allows 60 s.
        client.getHttpConnectionManager().getParams().setConnectionTimeout(15000);
        client.getHttpConnectionManager().getParams().setSoTimeout(30000);
        PostMethod post = new PostMethod(url);
        // Form values are encoded as UTF-8.
        post.getParams().setContentCharset("UTF-8");
        post.setRequestBody(nvp.toArray(new NameValuePair[0]));
        try {
            int status = client.executeMethod(post);
            if (status != 200) {
                return null;
            }
            return post.getResponseBodyAsString();
        } finally {
            // Runs after the body has been read into a String, returning the connection to the
            // manager.
            post.releaseConnection();
        }
    }

    /** 以 multipart POST 上传文件：每个参数的值是要上传的本地文件路径 */
    protected String PostFileByHttp(String url, List<NameValuePair> nvp) throws Exception {
        HttpClient client = new HttpClient();
        client.getHttpConnectionManager().getParams().setConnectionTimeout(15000);
        client.getHttpConnectionManager().getParams().setSoTimeout(60000);
        PostMethod post = new PostMethod(url);
        Part[] parts = new Part[nvp.size()];
        for (int i = 0; i < parts.length; i++) {
            // Each pair's value is read as a local file path; a missing file makes FilePart throw
            // before any request is sent.
            parts[i] = new FilePart(nvp.get(i).getName(), new File(nvp.get(i).getValue()));
        }
        post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
        try {
            int status = client.executeMethod(post);
            if (status != 200) {
                return null;
            }
            return post.getResponseBodyAsString();
        } finally {
            post.releaseConnection();
        }
    }
}
