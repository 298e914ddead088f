/*
 * Collects error records into a JSON array kept in EpocketLogPreferences and uploads each one as
 * its own POST to the user-centre endpoint. createErrorLog fills a LogReporterEntity from the
 * calling class, method, request text and exception, plus device and user data. addLogEntity then
 * appends it by reading, extending and rewriting the whole stored array. postLog2Service takes a
 * snapshot of the stored list, posts every entry and counts down successful replies. Only when
 * every reply in that round succeeds does it remove that many entries from the front of the stored
 * list.
 */
package com.Dordara;

import com.obleren.epocket.constants.HttpConstants;
import android.content.Context;
import android.text.TextUtils;

import com.AlvaTor.Http.HttpUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.util.ExceptionUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class EpocketLogReporter {


    /**
     * Built once at class load from the configured host.
     */
    public static final String baseUrl=HttpConstants.DEFAULT_HOST_URL + "/interface/uCenter.action";
    Context ctx;
    /**
     * A single shared instance, created lazily by getInstance; the Context from the first call is
     * the one kept.
     */
    static EpocketLogReporter instance;
    EpocketLogPreferences logPreferences;
    /**
     * Shared formatter that turns epoch milliseconds into local "yyyy-MM-dd HH:mm:ss" text for
     * createTime.
     */
    public static SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static EpocketLogReporter getInstance(Context ctx){

        // Later calls return the first instance and ignore their ctx argument.
        if (instance==null){
            instance=new EpocketLogReporter(ctx);
        }
        return instance;
    }

    private EpocketLogReporter(Context ctx){
        this.ctx=ctx;
        logPreferences=new EpocketLogPreferences(ctx);
    }

    public void postLog2Service(){
        // Snapshot of the stored entries at call time. Its size decides how many entries a fully
        // successful round removes.
        final List<LogReporterEntity> logs=getLogs();
        if (!logs.isEmpty()){
            // A one-element array lets the anonymous handlers decrement a shared counter. It
            // starts at the entry count, so 3 posts need 3 successes to reach 0.
            final int count[]={logs.size()};
            for (int i=0;i<logs.size();i++){
                RequestParams params=createReqParams(logs.get(i));
                // Each entry is sent in its own request, and the replies come back through the
                // handler callbacks.
                HttpUtil.post(baseUrl, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        count[0]--;
                        // The counter reaches zero only after every request of this round has
                        // succeeded. onFailure does not decrement it, so a single failure leaves
                        // all entries stored to be sent again next round.
                        if (count[0]==0){
                            // Every entry of this round was delivered. They are the oldest stored
                            // ones, so only they are dropped and entries stored since are kept.
                            synchronized (EpocketLogReporter.this){
                                // Storage is read again because addLogEntity may have appended
                                // entries after the snapshot was taken.
                                List<LogReporterEntity> stored=getLogs();
                                // With 3 sent and 5 stored, indices 0 to 2 are removed and the 2
                                // newer entries remain. Math.min keeps the call in range if
                                // storage now holds fewer entries than were sent.
                                stored.subList(0, Math.min(logs.size(), stored.size())).clear();
                                if (stored.isEmpty()){
                                    // An emptied list calls clear rather than writing an empty
                                    // JSON array.
                                    logPreferences.clear();
                                }else{
                                    logPreferences.setLogInfo(parse2Json(stored));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            }

        }
    }


    /**
     * Parses the stored JSON on each call, so callers get a new list that does not write back to
     * storage.
     */
    public List<LogReporterEntity> getLogs(){
        return parse2Entitys(logPreferences.getLogInfo());
    }

    /**
     * Only the simple name of c is used, and it also fills cfName when methodName is null or
     * empty. Fields with no data get the placeholder text "暂无".
     */
    public void createErrorLog(Class c,String stamp,String methodName,String reqParam,Exception e){
        LogReporterEntity logReporterEntity=new LogReporterEntity();
        logReporterEntity.setReportCName(c.getSimpleName());
        if (TextUtils.isEmpty(methodName)){
            logReporterEntity.setCfName(c.getSimpleName());
        }else{
            logReporterEntity.setCfName(methodName);
        }

        logReporterEntity.setContent("暂无");
        logReporterEntity.setCreateTime(System.currentTimeMillis());
        logReporterEntity.setDeviceId(DeviceUniqueUtil.getDeviceID(ctx));
        logReporterEntity.setDeviceInfo(DeviceUniqueUtil.getDeviceUniqueSimpleInfo(ctx));
        logReporterEntity.setMobile(UserInfoShareprefrence.getInstance(ctx).getTelphone());
        logReporterEntity.setOperContent("暂无");
        logReporterEntity.setOperType("暂无");
        logReporterEntity.setKey("epocket_android_client");
        if (TextUtils.isEmpty(reqParam)){
            logReporterEntity.setReqParameter("暂无");
        }else{
            logReporterEntity.setReqParameter(reqParam);
        }
        // The Exception overload turns the error into text through ExceptionUtil.
        logReporterEntity.setResParameter(e);
        logReporterEntity.setStamp(stamp);
        // The int user ID is stored as its decimal string.
        logReporterEntity.setUserId(String.valueOf(UserInfoShareprefrence.getInstance(ctx).getUserId()));
        // Fixed status and product-type values are set for every record this method makes.
        logReporterEntity.setStatus("0");
        logReporterEntity.setProType("600");
        addLogEntity(logReporterEntity);
    }

    /**
     * A read-modify-write of the whole array that appends the new entry last. The stored order is
     * therefore oldest first, which postLog2Service relies on when it trims from the front.
     */
    public void addLogEntity(LogReporterEntity entity){
        List<LogReporterEntity> logs=parse2Entitys(logPreferences.getLogInfo());
        logs.add(entity);
        logPreferences.setLogInfo(parse2Json(logs));
    }

    private List<LogReporterEntity> parse2Entitys(String jsonString){
        List<LogReporterEntity> logs=new ArrayList<LogReporterEntity>();
        // Null or empty stored text gives an empty list; otherwise the text must parse as a JSON
        // array of objects.
        if (!TextUtils.isEmpty(jsonString)){
            JSONArray array=JSON.parseArray(jsonString);
            int count=array.size();
            for (int i=0;i<count;i++){
                LogReporterEntity entity=new LogReporterEntity();
                entity.initObj(array.getJSONObject(i));
                logs.add(entity);
            }

        }

        return logs;
    }

    /**
     * fastjson serialises through the getters, so the keys are reportCName, cfName, stamp, userId
     * and so on, matching what initObj reads back.
     */
    private String parse2Json(List<LogReporterEntity> logs){
        return JSON.toJSONString(logs);
    }

    /**
     * Sends all sixteen entity fields as strings, under server names whose case differs from the
     * stored keys, such as Stamp, Mobile and UserID.
     */
    private RequestParams createReqParams(LogReporterEntity entity){
        RequestParams rp=new RequestParams();
        rp.add("cName", entity.getReportCName());
        rp.add("cfName",entity.getCfName());
        rp.add("reqParameter", entity.getReqParameter());
        rp.add("resParameter", entity.getResParameter());
        rp.add("Stamp", entity.getStamp());
        rp.add("operType", entity.getOperType());
        rp.add("operContent", entity.getOperContent());
        rp.add("Mobile", entity.getMobile());
        rp.add("UserID",entity.getUserId());
        rp.add("CreateTime",entity.getCreateTime());
        rp.add("Status",entity.getStatus());
        rp.add("Content",entity.getContent());
        rp.add("proType", entity.getProType());
        rp.add("DeviceID",entity.getDeviceId());
        rp.add("DeviceInfo",entity.getDeviceInfo());
        rp.add("Key",entity.getKey());
        return rp;
    }
    /**
     * A flat record of one error in which every field is a String, including the formatted
     * creation time.
     */
    public static class LogReporterEntity{
        String reportCName,cfName,reqParameter,resParameter,Stamp,operType,operContent,mobile,userId,createTime,status,content,proType,deviceId,deviceInfo,key;
        public LogReporterEntity(){}



        /**
         * fastjson's getString returns null for an absent key, so a missing key leaves that field
         * null.
         */
        public void initObj(JSONObject obj){
            this.reportCName=obj.getString("reportCName");
            this.cfName=obj.getString("cfName");
            this.content=obj.getString("content");
            this.createTime=obj.getString("createTime");
            this.deviceId=obj.getString("deviceId");
            this.deviceInfo=obj.getString("deviceInfo");
            this.key=obj.getString("key");
            this.mobile=obj.getString("mobile");
            this.operContent=obj.getString("operContent");
            this.operType=obj.getString("operType");
            this.proType=obj.getString("proType");
            this.reqParameter=obj.getString("reqParameter");
            this.resParameter=obj.getString("resParameter");
            this.Stamp=obj.getString("stamp");
            this.status=obj.getString("status");
            this.userId=obj.getString("userId");
        }

        public String getReportCName() {
            return reportCName;
        }

        public void setReportCName(String reportCName) {
            this.reportCName = reportCName;
        }

        /**
         * This String overload stores the text as given; createErrorLog uses the Exception
         * overload instead.
         */
        public void setResParameter(String resParameter) {
            this.resParameter = resParameter;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCfName() {
            return cfName;
        }

        public void setCfName(String cfName) {
            this.cfName = cfName;
        }

        public String getReqParameter() {
            return reqParameter;
        }

        public void setReqParameter(String reqParameter) {
            this.reqParameter = reqParameter;
        }

        public String getResParameter() {
            return resParameter;
        }

        public void setResParameter(Exception e) {
            this.resParameter = ExceptionUtil.getExceptionInfo(e);
        }

        public String getStamp() {
            return Stamp;
        }

        public void setStamp(String stamp) {
            Stamp = stamp;
        }

        public String getOperType() {
            return operType;
        }

        public void setOperType(String operType) {
            this.operType = operType;
        }

        public String getOperContent() {
            return operContent;
        }

        public void setOperContent(String operContent) {
            this.operContent = operContent;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            // A null phone number becomes "000000", so this setter never stores null.
            this.mobile =  mobile==null?"000000":mobile;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getCreateTime() {
            return createTime;
        }

        /**
         * Formats epoch milliseconds with the shared sdf. initObj later assigns the stored text
         * directly, without going through this setter.
         */
        public void setCreateTime(long time) {
            this.createTime = sdf.format(new Date(time));
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getProType() {
            return proType;
        }

        public void setProType(String proType) {
            this.proType = proType;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceInfo() {
            return deviceInfo;
        }

        public void setDeviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return "LogReporterEntity{" +
                    "reportCName='" + reportCName + '\'' +
                    ", cfName='" + cfName + '\'' +
                    ", reqParameter='" + reqParameter + '\'' +
                    ", resParameter='" + resParameter + '\'' +
                    ", Stamp='" + Stamp + '\'' +
                    ", operType='" + operType + '\'' +
                    ", operContent='" + operContent + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", userId='" + userId + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", status='" + status + '\'' +
                    ", content='" + content + '\'' +
                    ", proType='" + proType + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", deviceInfo='" + deviceInfo + '\'' +
                    ", key='" + key + '\'' +
                    '}';
        }
    }

}
