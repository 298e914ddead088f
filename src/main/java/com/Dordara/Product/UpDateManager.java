/*
 * Pulls incremental content updates from the JsonServlet endpoint and merges them into the local
 * guide, drug, test and calculator databases. start() kicks off a fixed chain of POST requests:
 * guide, then drug, then test, then calculator. Each callback starts the next request whether it
 * succeeded or failed, so one broken step does not stop the later ones. Every request sends the
 * newest timestamps already stored locally as begin times, plus the session key and app version
 * read once in the constructor. Response bodies go to AsyncTask subclasses that parse the JSON in
 * the background and, for most lists, update an existing row or insert a new one by ID. The drug
 * and test tasks return a server datetime that then drives a second request for their category and
 * local-item tables.
 */
package com.Dordara.Product;

import com.obleren.epocket.constants.HttpConstants;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.AlvaTor.Http.HttpUtil;
import com.AlvaTor.PhoneInfoUtils;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.DBUtil.Bean.CalculatorBean;
import com.Dordara.DBUtil.Bean.CalculatorCategoryBean;
import com.Dordara.DBUtil.Bean.DrugBean;
import com.Dordara.DBUtil.Bean.DrugCategoryBean;
import com.Dordara.DBUtil.Bean.DrugLocalBean;
import com.Dordara.DBUtil.Bean.GuideBean;
import com.Dordara.DBUtil.Bean.GuideCategoryBean;
import com.Dordara.DBUtil.Bean.TestBean;
import com.Dordara.DBUtil.Bean.TestCategoryBean;
import com.Dordara.DBUtil.Bean.TestLocalBean;
import com.Dordara.DBUtil.db.CalculatorDBController;
import com.Dordara.DBUtil.db.DrugDbController;
import com.Dordara.DBUtil.db.GuideDbController;
import com.Dordara.DBUtil.db.TestDbController;
import com.Dordara.util.ResponseUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * Keeps no state between runs beyond the two request values. Each call to start() reruns the whole
 * chain, and nothing in this class stops two chains from running at once if start() is called
 * again before the first one ends.
 */
public class UpDateManager {
  /**
   * Log tag shared by the outer class and every inner task.
   */
  private static final String TAG = UpDateManager.class.getSimpleName();

  private Context ctx;
  /**
   * Read once at construction and sent with every request, so a session key that changes later is
   * not seen by this instance.
   */
  private String sessionKey;
  /**
   * Sent as DateUpdateVer on every request of the chain.
   */
  private String appVersion;

  /**
   * Here the context is used only to look up the stored session key and the app version number.
   */
  public UpDateManager(Context context) {
    ctx = context;
    sessionKey = UserInfoShareprefrence.getInstance(context).getLocalSessionKey();
    appVersion = PhoneInfoUtils.getInstance(context).getAppVersionNum();
  }

  /**
   * The only entry point. Starting with the guide request means the other three steps follow
   * through the callback chain, not through this method.
   */
  public void start() {
    updateGuide();
  }

  /**
   * Reads the category and list high-water marks before building the request, so only records
   * newer than those already stored are asked for; the m parameter selects the servlet method.
   */
  private void updateGuide() {
    GuideDbController.getInstance();
    String guideCagTime = GuideDbController.getInstance().findGuideCategoryMaxTime();
    String guideListTime = GuideDbController.getInstance().findGuideNewMaxDate();
    RequestParams params = new RequestParams();
    params.add("m", "GetNewGuideUpdateList");
    params.add("cagbegintime", guideCagTime);
    params.add("listbegintime", guideListTime);
    params.add("sessionKey", sessionKey);
    params.add("DateUpdateVer", appVersion);
    params.add("cagbegintime", guideCagTime);
    // Asynchronous: this returns at once and the outcome arrives in one of the two callbacks
    // below.
    HttpUtil.post(HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonServlet?", params, new AsyncHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Any other success code, or a null body, skips saving but still moves the chain on.
        if (statusCode == 200 && responseBody != null) {
          String resp = new String(responseBody);
          // Parsing and database writes happen in a background task; the drug request below starts
          // without waiting for that task to finish.
          new SaveGuideTask(resp).execute();
        } else {
          Log.d(TAG, "updateGuideData service statuscode not 200");
        }
        // Called on both the success and the failure path, so the drug step always follows the
        // guide step whatever the outcome.
        updateDrug();
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.d(TAG, "updateGuideData network error statusCode:" + statusCode);
        error.printStackTrace();
        updateDrug();
      }
    });
  }

  /**
   * Second link in the chain; asks only for drugs newer than the newest drug date stored locally.
   */
  private void updateDrug() {
    String drugMaxDate = DrugDbController.getInstance().findDrugMaxDate();
    RequestParams params = new RequestParams();
    params.add("m", "GetDrugUpdateList");
    params.add("datetime", drugMaxDate);
    params.add("sessionKey", sessionKey);
    params.add("DateUpdateVer", appVersion);
    HttpUtil.post(HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonServlet?", params, new AsyncHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Unlike the guide step, a non-200 result here is dropped without a log line.
        if (statusCode == 200 && responseBody != null) {
          String resp = new String(responseBody);
          // The category and local-item request is started from this task's onPostExecute, not
          // from this callback.
          new SaveDrugTask(resp).execute();
        }
        // Test sync starts now and can run alongside the drug save and any follow-up drug request.
        updateTest();
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.d(TAG, "updateDrugData network error statusCode:" + statusCode);
        error.printStackTrace();
        updateTest();
      }
    });
  }

  /**
   * Follow-up request started from SaveDrugTask.onPostExecute with the datetime the drug response
   * carried. That datetime is sent as endtime, so the category and item window closes where the
   * drug list did. Example: a response with datetime T sends cagbegintime and itembegintime from
   * the local tables and endtime T.
   */
  private void updateDrugCataAndLocal(String drugDateTime) {
    // SaveDrugTask returns an empty string when the response was rejected or had no datetime, so
    // in that case no follow-up request is sent.
    if (TextUtils.isEmpty(drugDateTime)) {
      return;
    }
    DrugDbController.getInstance();
    String drugCatagoryMaxDate = DrugDbController.getInstance().findDrugCategoryMaxDate();
    String drugItemsMaxDate = DrugDbController.getInstance().findDrugLocalItemsMaxDate();
    RequestParams params = new RequestParams();
    params.add("m", "GetDrugCagItemUpdateList");
    params.add("cagbegintime", drugCatagoryMaxDate);
    params.add("itembegintime", drugItemsMaxDate);
    params.add("endtime", drugDateTime);
    params.add("sessionKey", sessionKey);
    params.add("DateUpdateVer", appVersion);
    // updateTest() is already chained from updateDrug(), so it is not started again here
    HttpUtil.post(HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonServlet?", params, new AsyncHttpResponseHandler() {

      // No chain step follows either callback, so this request ends its own branch.
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (statusCode == 200 && responseBody != null) {
          String resp = new String(responseBody);
          new SaveDrugCataAndLocalTask(resp).execute();
        } else {
          Log.d(TAG, "updateDrugCataAndLocal service statuscode not 200");
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.d(TAG, "updateDrugCataAndLocal network error statusCode:" + statusCode);
        error.printStackTrace();
      }
    });
  }

  /**
   * Third link in the chain; it runs once the drug request has answered, whatever the outcome.
   */
  private void updateTest() {
    String testMaxTime = TestDbController.getInstance().findTestMaxTime();
    RequestParams params = new RequestParams();
    params.add("m", "GetTestUpdateList");
    params.add("datetime", testMaxTime);
    params.add("sessionKey", sessionKey);
    params.add("DateUpdateVer", appVersion);
    HttpUtil.post(HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonServlet?", params, new AsyncHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (statusCode == 200 && responseBody != null) {
          String resp = new String(responseBody);
          // The test category and local-item request starts from SaveTestTask.onPostExecute, not
          // from here.
          new SaveTestTask(resp).execute();
        }
        // Same pattern as the drug step: the calculator request starts while the test save may
        // still be running.
        updateCalculator();
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.d(TAG, "updateTest network error statusCode:" + statusCode);
        error.printStackTrace();
        updateCalculator();
      }
    });
  }

  /**
   * Test counterpart of updateDrugCataAndLocal, called from SaveTestTask.onPostExecute with the
   * test response's datetime as endtime. An empty datetime means the test response was rejected or
   * had none, and then nothing is sent.
   */
  private void updateTestCataAndLocal(String testDateTime) {
    if (TextUtils.isEmpty(testDateTime)) {
      return;
    }
    TestDbController.getInstance();
    String testCatagoryMaxTime = TestDbController.getInstance().findTestCategoryMaxTime();
    TestDbController.getInstance();
    String testItemsMaxTime = TestDbController.getInstance().findTestLocalMaxTime();
    RequestParams params = new RequestParams();
    params.add("m", "GetTestCagItemUpdateList");
    params.add("cagbegintime", testCatagoryMaxTime);
    params.add("itembegintime", testItemsMaxTime);
    params.add("endtime", testDateTime);
    params.add("sessionKey", sessionKey);
    params.add("DateUpdateVer", appVersion);
    HttpUtil.post(HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonServlet?", params, new AsyncHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (statusCode == 200 && responseBody != null) {
          String resp = new String(responseBody);
          new SaveTestCatagoryAndLocalTask(resp).execute();
        } else {
          Log.d(TAG, "updateTestCataAndLocal service not 200");
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.d(TAG, "updateTestCataAndLocal network error statusCode:" + statusCode);
        error.printStackTrace();
      }
    });
  }

  /**
   * Last link in the chain; neither of its callbacks starts another request.
   */
  private void updateCalculator() {
    String calculatorCategoryMaxTime =
        CalculatorDBController.getInstance().findCalculatorCategoryMaxTime();
    String calculatorMaxTime = CalculatorDBController.getInstance().findCalculatorMaxTime();
    RequestParams params = new RequestParams();
    params.add("m", "GetCalcularUpdateList");
    // Category and calculator times are sent separately, so each table catches up from its own
    // newest record.
    params.add("cagbegintime", calculatorCategoryMaxTime);
    params.add("listbegintime", calculatorMaxTime);
    params.add("sessionKey", sessionKey);
    params.add("DateUpdateVer", appVersion);
    HttpUtil.post(HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonServlet?", params, new AsyncHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (statusCode == 200 && responseBody != null) {
          String resp = new String(responseBody);
          new SaveCalculatorTask(resp).execute();
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.d(TAG, "updateCalculator network error statusCode:" + statusCode);
        error.printStackTrace();
      }
    });
  }

  /**
   * Background save for the guide response. The response string comes in through the constructor,
   * not through execute() params, so execute() is called with no arguments.
   */
  private class SaveGuideTask extends AsyncTask<String, String, String> {

    private String resp;

    public SaveGuideTask(String response) {
      this.resp = response;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
      // When ResponseUtil.repIsOk rejects the response, nothing is written and only a log line
      // remains.
      if (ResponseUtil.repIsOk(resp)) {
        String guideDataJson = ResponseUtil.getJsonData(resp);
        JSONObject guideModelObj =
            JSON.parseObject(guideDataJson);
        // Either key may be absent; getString then returns null, and the isEmpty checks below skip
        // that block.
        String guidesJson = guideModelObj.getString("listguide");
        String guideCategoryJson = guideModelObj.getString("listcategory");
        if (!TextUtils.isEmpty(guidesJson)) {
          List<GuideBean> guideBeanList =
              JSON.parseArray(guidesJson, GuideBean.class);
          for (GuideBean guideBean : guideBeanList) {
            if (GuideDbController.getInstance().isExistGuideById(guideBean.getID())) {
            }
          }
        }
        if (!TextUtils.isEmpty(guideCategoryJson)) {
          List<GuideCategoryBean> guideCategoryBeanList =
              JSON.parseArray(guideCategoryJson, GuideCategoryBean.class);
          // Each category is matched by ID: an existing row is updated, otherwise a new one is
          // inserted. A repeated ID within one response therefore updates the row inserted moments
          // before.
          for (GuideCategoryBean guideCategoryBean : guideCategoryBeanList) {
            if (GuideDbController.getInstance()
                .isExistGuideCategoryByID(guideCategoryBean.getID())) {
              long updateCount =
                  GuideDbController.getInstance().updateGuideCategory(guideCategoryBean);
              Log.d(TAG, "updateGuideData__update guideCata row:" + updateCount);
            } else {
              long insertCount =
                  GuideDbController.getInstance().insertGuideCategory(guideCategoryBean);
              Log.d(TAG, "updateGuideData__insert guideCata id:" + insertCount);
            }
          }
        }
      } else {
        Log.d(TAG, "updateGuideData service return false");
      }
      // Nothing downstream uses this result.
      return null;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      Log.d(TAG, "updateGuideData done");
    }
  }

  /**
   * Saves the drug list and returns the response's datetime, which onPostExecute passes on to
   * start the category and local-item request.
   */
  public class SaveDrugTask extends AsyncTask<String, String, String> {

    private String resp;

    public SaveDrugTask(String response) {
      this.resp = response;
    }

    @Override
    protected String doInBackground(String... params) {
      // Stays empty when the response is rejected or carries no datetime, which makes
      // updateDrugCataAndLocal return without a request.
      String drugDateTime = "";
      if (ResponseUtil.repIsOk(resp)) {
        String dataJson = ResponseUtil.getJsonData(resp);
        JSONObject dataObj = JSON.parseObject(dataJson);
        // The containsKey guards let a response that has only a datetime, or only a list, still be
        // handled.
        if (dataObj.containsKey("datetime")) {
          drugDateTime = dataObj.getString("datetime");
        }
        if (dataObj.containsKey("list")) {
          String drugsJson = dataObj.getString("list");
          if (!TextUtils.isEmpty(drugsJson)) {
            List<DrugBean> drugBeans = JSON.parseArray(drugsJson, DrugBean.class);
            for (DrugBean drugBean : drugBeans) {
              // Update when a row with this ID exists, otherwise insert.
              if (DrugDbController.getInstance().isExistDrugById(drugBean.getID())) {
                long count = DrugDbController.getInstance().updateDrug(drugBean);
                Log.d(TAG, "updateDrugData_update count:" + count);
              } else {
                long insertId = DrugDbController.getInstance().insertDrug(drugBean);
                Log.d(TAG, "updateDrugData_insert id:" + insertId);
              }
            }
          }
        }
      }
      return drugDateTime;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      // Runs only after all drug rows are written; the datetime becomes the endtime of the
      // follow-up request.
      updateDrugCataAndLocal(result);
      Log.d(TAG, "updateDrugData DONE");
    }

  }

  /**
   * Saves the drug local-item and category lists from the follow-up response, using the same
   * update-or-insert rule by ID.
   */
  public class SaveDrugCataAndLocalTask extends AsyncTask<String, String, String> {

    private String resp;

    public SaveDrugCataAndLocalTask(String response) {
      this.resp = response;
    }

    @Override
    protected String doInBackground(String... params) {
      String drugDateTime = "";
      if (ResponseUtil.repIsOk(resp)) {
        String dataJson = ResponseUtil.getJsonData(resp);
        JSONObject dataObj = JSON.parseObject(dataJson);
        // Items are read from itemlist and categories from categorylist; a missing key yields null
        // and that block is skipped.
        String drugLocalsJson = dataObj.getString("itemlist");
        String drugCatasJson = dataObj.getString("categorylist");
        if (!TextUtils.isEmpty(drugLocalsJson)) {
          List<DrugLocalBean> drugLocalBeans =
              JSON.parseArray(drugLocalsJson, DrugLocalBean.class);
          for (DrugLocalBean druglocalBean : drugLocalBeans) {
            if (DrugDbController.getInstance().isExistDrugLocalById(druglocalBean.getID())) {
              long updateCount = DrugDbController.getInstance().updateDrugLocal(druglocalBean);
              Log.d(TAG, "updateDrugCategoryLocalItemsData_update druglocal count:" + updateCount);
            } else {
              long insertCount = DrugDbController.getInstance().insertDrugLocal(druglocalBean);
              Log.d(TAG, "updateDrugCategoryLocalItemsData_insert druglocal id:" + insertCount);
            }
          }
        }
        if (!TextUtils.isEmpty(drugCatasJson)) {
          List<DrugCategoryBean> DrugCategoryBeans =
              JSON.parseArray(drugCatasJson, DrugCategoryBean.class);
          for (DrugCategoryBean drugCataBean : DrugCategoryBeans) {
            if (DrugDbController.getInstance().isExistDrugCatagoryByID(drugCataBean.getID())) {
              long updateCount = DrugDbController.getInstance().updateDrugCategory(drugCataBean);
              Log.d(TAG, "updateDrugCategoryLocalItemsData_update DrugCata count:" + updateCount);
            } else {
              long insertCount = DrugDbController.getInstance().insertDrugCategory(drugCataBean);
              Log.d(TAG, "updateDrugCategoryLocalItemsData_insert DrugCata id:" + insertCount);
            }
          }
        }
        Log.d(TAG, "updateDrugCataAndLocal DONE");
      } else {
        Log.d(TAG, "updateDrugCataAndLocal service return false");
      }
      // Always the empty string here; onPostExecute only logs.
      return drugDateTime;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      Log.d(TAG, "updateDrugCataAndLocal DONE");
    }

  }

  /**
   * Test counterpart of SaveDrugTask: saves the test list and returns the datetime that starts the
   * test category and local-item request.
   */
  public class SaveTestTask extends AsyncTask<String, String, String> {

    private String resp;

    public SaveTestTask(String response) {
      this.resp = response;
    }

    @Override
    protected String doInBackground(String... params) {
      // Empty unless an accepted response carries datetime; an empty value makes
      // updateTestCataAndLocal stop early.
      String testDateTime = "";
      if (ResponseUtil.repIsOk(resp)) {
        String dataJson = ResponseUtil.getJsonData(resp);
        JSONObject dataObj = JSON.parseObject(dataJson);
        if (dataObj.containsKey("datetime")) {
          testDateTime = dataObj.getString("datetime");
        }
        if (dataObj.containsKey("list")) {
          String testsJson = dataObj.getString("list");
          if (!TextUtils.isEmpty(testsJson)) {
            List<TestBean> testBeans = JSON.parseArray(testsJson, TestBean.class);
            for (TestBean testBean : testBeans) {
              if (TestDbController.getInstance().isExistTestById(testBean.getID())) {
                long count = TestDbController.getInstance().updateTest(testBean);
                Log.d(TAG, "updateTest update test count:" + count);
              } else {
                long insertId = TestDbController.getInstance().insertTest(testBean);
                Log.d(TAG, "updateTest insert test id:" + insertId);
              }
            }
          }
        }
        Log.d(TAG, "updateTest DONE");
      } else {
        Log.d(TAG, "updateTest service return false");
      }
      return testDateTime;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      Log.d(TAG, "updateTest DONE");
      // The follow-up starts only after the writes above are done; it may overlap the calculator
      // request.
      updateTestCataAndLocal(result);
    }

  }

  /**
   * Saves test local items and categories from the follow-up test response, updating rows whose ID
   * already exists and inserting the rest.
   */
  public class SaveTestCatagoryAndLocalTask extends AsyncTask<String, String, String> {

    private String resp;

    public SaveTestCatagoryAndLocalTask(String response) {
      this.resp = response;
    }

    @Override
    protected String doInBackground(String... params) {
      if (ResponseUtil.repIsOk(resp)) {
        String dataJson = ResponseUtil.getJsonData(resp);
        JSONObject dataObj = JSON.parseObject(dataJson);
        // Items come under itemslist here, while the drug follow-up reads itemlist.
        String testLocalsJson = dataObj.getString("itemslist");
        String testCatasJson = dataObj.getString("categorylist");
        if (!TextUtils.isEmpty(testLocalsJson)) {
          List<TestLocalBean> testLocalBeans =
              JSON.parseArray(testLocalsJson, TestLocalBean.class);
          for (TestLocalBean testLocalBean : testLocalBeans) {
            TestDbController.getInstance();
            if (TestDbController.getInstance().isExistTestLocalByID(testLocalBean.getID())) {
              TestDbController.getInstance();
              long updateCount = TestDbController.getInstance().updateTestLocal(testLocalBean);
              Log.d(TAG, "updateTestCataAndLocal update testlocal count:" + updateCount);
            } else {
              TestDbController.getInstance();
              long insertCount = TestDbController.getInstance().insertTestLocal(testLocalBean);
              Log.d(TAG, "updateTestCataAndLocal insert test id:" + insertCount);
            }
          }
        }
        if (!TextUtils.isEmpty(testCatasJson)) {
          List<TestCategoryBean> testCategoryBeans =
              JSON.parseArray(testCatasJson, TestCategoryBean.class);
          for (TestCategoryBean testCataBean : testCategoryBeans) {
            TestDbController.getInstance();
            if (TestDbController.getInstance().isExistTestCategoryByID(testCataBean.getID())) {
              long updateCount = TestDbController.getInstance().updateTestCategory(testCataBean);
              Log.d(TAG, "updateTestCataAndLocal update TestCategoryBean count:" + updateCount);
            } else {
              long insertCount = TestDbController.getInstance().insertTestCategory(testCataBean);
              Log.d(TAG, "updateTestCataAndLocal insert TestCategoryBean id:" + insertCount);
            }
          }
        }
        Log.d(TAG, "updateTestCataAndLocal DONE");
      } else {
        Log.d(TAG, "updateTestCataAndLocal service return false");
      }
      return null;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      Log.d(TAG, "updateTestCataAndLocal DONE");
    }
  }

  /**
   * Saves calculators and their categories; it is the last task in the chain and starts nothing
   * afterwards.
   */
  public class SaveCalculatorTask extends AsyncTask<String, String, String> {

    private String resp;

    public SaveCalculatorTask(String response) {
      this.resp = response;
    }

    @Override
    protected String doInBackground(String... params) {
      if (ResponseUtil.repIsOk(resp)) {
        String dataJson = ResponseUtil.getJsonData(resp);
        // Unlike the other tasks, this one checks for an empty data payload before parsing, so in
        // that case nothing is parsed or written.
        if (!TextUtils.isEmpty(dataJson)) {
          JSONObject dataObj = JSON.parseObject(dataJson);
          if (dataObj.containsKey("url")) {
            dataObj.getString("url");
          }
          // Calculators come under listobj and categories under listcag; either may be missing and
          // is then skipped.
          String calculatorJson = dataObj.getString("listobj");
          String calculatorCatagoryJson = dataObj.getString("listcag");
          if (!TextUtils.isEmpty(calculatorJson)) {
            List<CalculatorBean> calculatorBeanList =
                JSON.parseArray(calculatorJson, CalculatorBean.class);
            for (CalculatorBean calculatorBean : calculatorBeanList) {
              // Update-or-insert by ID; the row counts the controller returns are not used here.
              if (CalculatorDBController.getInstance().isExistCalculatorByID(calculatorBean.getID())) {
                CalculatorDBController.getInstance().updateCalculator(calculatorBean);
              } else {
                CalculatorDBController.getInstance().insertCalculator(calculatorBean);
              }
            }
          }
          if (!TextUtils.isEmpty(calculatorCatagoryJson)) {
            List<CalculatorCategoryBean> calculatorCategoryBeans =
                JSON.parseArray(calculatorCatagoryJson, CalculatorCategoryBean.class);
            for (CalculatorCategoryBean calculatorCategoryBean : calculatorCategoryBeans) {
              if (CalculatorDBController.getInstance()
                  .isExistCalculatorCategoryByID(calculatorCategoryBean.getID())) {
                CalculatorDBController.getInstance().updateCalculatorCategory(calculatorCategoryBean);
              } else {
                CalculatorDBController.getInstance().insertCalculatorCategory(calculatorCategoryBean);
              }
            }
          }
        }
      }
      return null;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      Log.d(TAG, "updateCalculator DONE");
    }

  }

}
