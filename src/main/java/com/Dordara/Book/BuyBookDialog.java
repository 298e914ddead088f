/*
 * Lets the user choose how to get a book: aliPay, book credits, or a six-character voucher. The
 * choice goes back to the calling activity as the result code. Book name, credit cost, price, the
 * user's credit total and the book ID arrive as intent extras and are read in onResume. The radio
 * group and the credit-total text both set the shared method field (10, 11 or 12) and adjust the
 * voucher field, submit label and notice line, and the submit handler then branches on that field.
 * Codes 10 and 11 are returned directly, while 12 is returned only after the server accepts the
 * voucher. Login state gates credits and vouchers, and credits are also disabled when the known
 * total is below the book's credit cost.
 */
package com.Dordara.Book;

import com.obleren.epocket.constants.HttpConstants;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.Http.HttpUtil;
import com.TeldeRex.LoginActivity;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.SessionKeyBuildInfoVO;
import com.Dordara.BaseEpActivity;
import com.Dordara.DeviceUniqueUtil;
import com.Dordara.R;
import com.Dordara.net.EpSessionKeyUtility;
import com.Dordara.util.ResponseUtil;
import com.Dordara.util.SystemUtil;
import com.Dordara.view.ContentLoadingProgressDialog;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyBookDialog extends BaseEpActivity
{
    private TextView inputTicketNum, bookName, creditAndPrice, totalCredit, notice;
    private ImageView closed;
    private Button   submit;
    private RadioGroup  radioGroup;
    private RadioButton aliPay, creditPay, ticketPay;

    
    /**
     * Filled from intent extras by initData on every resume. mTotalCredit may later be replaced by
     * the server value that getTotalCredit fetches.
     */
    private int mCreditOfBook ;
    private String mPriceOfBook;
    private String mBookName;
    private String bookID;
    private int  mTotalCredit;
    // 10--支付宝，11--图书积分，12--图书兑换券
    private int  method = 10;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_book_dialog);
        
        // Views and listeners are wired once here, while the data binding is deferred to onResume.
        initView();
        initListener();
    }

    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, not only the first. Returning from LoginActivity therefore
        // re-reads the login state and re-enables credits and vouchers without recreating the
        // activity.
        initData();
    }
    
    private void initView()
    {
        bookName        = (TextView) findViewById(R.id.show_buy_book_name);                  // 书的名称
        creditAndPrice = (TextView) findViewById(R.id.show_buy_book_credit);         // 书的价格
        closed             = (ImageView) findViewById(R.id.activity_buy_book_notice_layout_close);        // 关闭
        totalCredit         = (TextView) findViewById(R.id.have_credit_num);           // 已有的积分
        radioGroup      = (RadioGroup) findViewById(R.id.buy_book_method);        
        aliPay                 = (RadioButton) findViewById(R.id.ali_pay);
        creditPay             = (RadioButton) findViewById(R.id.credit_pay);
        ticketPay           = (RadioButton) findViewById(R.id.ticket_pay);
        inputTicketNum  = (TextView)findViewById(R.id.input_ticket_num);
        notice                  = (TextView)findViewById(R.id.buy_book_notice);
        submit                  = (Button)findViewById(R.id.buy_book_submit);
    }
    
    private void initListener()
    {
        closed.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });
        
        // Tapping the credit total is a shortcut for the creditPay option. It checks that button
        // and applies the same UI state as the credit branch of the radio handler. unClickCredit
        // disables this view when credits cannot be used.
        totalCredit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                creditPay.setChecked(true);
                SystemUtil.closeKeyboard(BuyBookDialog.this);
                method = 11;
                inputTicketNum.setVisibility(View.GONE);
                submit.setText("确认换购");
                submit.setEnabled(true);
                notice.setVisibility(View.GONE);
                
            }
        });
        
        notice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // 没有登陆的时候，点击登陆
                if(!UserInfoShareprefrence.getInstance(BuyBookDialog.this).getLoginState())
                {
                    // Only reached when logged out. It opens LoginActivity with the current
                    // session key build info and an unShare flag; tapping while logged in does
                    // nothing.
                    SessionKeyBuildInfoVO sessionKeyInfo = EpSessionKeyUtility.getInstance(BuyBookDialog.this).getSessionkeyBuildeInfo();
                    Intent intent = new Intent();
                    intent.setClass(BuyBookDialog.this, LoginActivity.class);
                    intent.putExtra("unShare", true);
                    intent.putExtra("sessionKeyInfo", sessionKeyInfo);
                    startActivity(intent);
                }
                
            }
        });
        
        inputTicketNum.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            	// Submit becomes usable as soon as any character is typed. The exact six-character
            	// rule is enforced later in the submit handler.
            	if(s != null && s.length() > 0) {
            		submit.setEnabled(true);
            	}else {
            		submit.setEnabled(false);
            	}
            	
            	// Hides the keyboard once the text reaches six characters or goes past it, so
            	// typing the sixth digit closes the keyboard.
            	if(s.length() == 6 ||  inputTicketNum.getText().toString().length() > 6){
					SystemUtil.closeKeyboard(BuyBookDialog.this);
            	}
            }
            
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
                
            }
            
            @Override
            public void afterTextChanged(Editable arg0)
            {
                
            }
        });
        
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int checkedId)
            {
                // 支付宝
                if(checkedId == aliPay.getId()) {
                    SystemUtil.closeKeyboard(BuyBookDialog.this);
                    method = 10;
                    inputTicketNum.setVisibility(View.GONE);
                    submit.setText("购买");
                    submit.setEnabled(true);
                    notice.setVisibility(View.GONE);
                }else // 图书积分
                if(checkedId == creditPay.getId()) {
                    SystemUtil.closeKeyboard(BuyBookDialog.this);
                    method = 11;
                    inputTicketNum.setVisibility(View.GONE);
                    submit.setText("确认换购");
                    submit.setEnabled(true);
                    notice.setVisibility(View.GONE);
                }else // 图书兑换券
                if(checkedId == ticketPay.getId()) {
                    // Unlike the other two branches, the voucher choice keeps the keyboard open
                    // and leaves the notice as it was. Submit is enabled only if the field already
                    // holds text, matching the TextWatcher rule.
                    inputTicketNum.setVisibility(View.VISIBLE);
                    method = 12;
                    submit.setText("确认换购");
                    if(inputTicketNum.getText().toString().length() > 0){
                        submit.setEnabled(true);
                    }else {
                        submit.setEnabled(false);
                    }
                }
            }
        });
        
        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // 网络连接错误的时候
                if(!CheckInternet.getInstance(BuyBookDialog.this).checkInternet()) {
                    // When offline, only a red notice is shown. The method field is not examined
                    // and the dialog stays open.
                    notice.setVisibility(View.VISIBLE);
                    notice.setText("网络连接失败");
                    notice.setTextColor(getResources().getColor(R.color.red));
                }
                else
                // 图书兑换券
                if(method == 12) {
                    // Requires exactly six characters after trimming. Shorter or longer input
                    // shows a red prompt instead of calling the server.
                    if(inputTicketNum.getText().toString().trim().length() == 6){
                        buyBookWithTicket(inputTicketNum.getText().toString());
                    }else {
                        notice.setVisibility(View.VISIBLE);
                        notice.setText("输入六位兑换券");
                        notice.setTextColor(getResources().getColor(R.color.red));
                    }
                }
                else
                 // 支付宝
                if(method == 10) {
                    // No purchase happens here for aliPay or credits. The result code (10 or 11)
                    // tells the caller which method was chosen, and no data intent is attached.
                    setResult(10);
                    finish();
                }
                else
                // 图书积分
                if(method == 11) {
                    setResult(11);
                    finish();
                }
            }
        });
    }
    
    /**
     * 初始化数据 
     */
    private void initData()
    {
        // Missing int extras default to 0, and a totalCredit of 0 is treated below as not
        // supplied.
        mBookName = getIntent().getStringExtra("bookName");
        mCreditOfBook = getIntent().getIntExtra("creditOfBook", 0);
        mPriceOfBook = getIntent().getStringExtra("priceOfBook");
        mTotalCredit = getIntent().getIntExtra("totalCredit", 0);
        bookID = getIntent().getStringExtra("bookID");
        
        bookName.setText(mBookName);
        creditAndPrice.setText("价格：" + mCreditOfBook + "积分 / " + mPriceOfBook+ "元");
        
        // A total of 0, whether missing or real, triggers a server fetch, but only for a logged-in
        // user because the request uses the stored session key. The fetch is asynchronous, so the
        // label and the affordability check below first use 0, and getTotalCredit updates them
        // when the response arrives.
        if(mTotalCredit == 0){    // 没有传入积分时从服务器获取
            if(UserInfoShareprefrence.getInstance(this).getLoginState()) {
                getTotalCredit();    
            }
        }
        
        totalCredit.setText("您有" + mTotalCredit + "积分");
        
        // 没有登陆的时候
        if(!UserInfoShareprefrence.getInstance(this).getLoginState()) {
            // Logged out: credits and vouchers are greyed and disabled, leaving aliPay as the only
            // selectable option.
            unClickCredit();
            ticketPay.setTextColor(getResources().getColor(R.color.light_grey));
            ticketPay.setEnabled(false);
        }else {
            // Logged in: both options are re-enabled, since an earlier resume while logged out may
            // have disabled them.
            creditPay.setTextColor(getResources().getColor(R.color.black));
            creditPay.setEnabled(true);
            ticketPay.setTextColor(getResources().getColor(R.color.black));
            ticketPay.setEnabled(true);
        }
        
        // Runs after the login branch so it can override that branch's re-enable. For example, 50
        // credits against a 100-credit book disables creditPay and the credit-total shortcut even
        // for a logged-in user.
        if(mTotalCredit < mCreditOfBook) {
            unClickCredit();
        }
        
        // 没有登陆的时候提示
        if(!UserInfoShareprefrence.getInstance(this).getLoginState()) {
            notice.setVisibility(View.VISIBLE);
            // Html.fromHtml renders the trailing login hint in green. The notice click handler
            // opens login while the user is logged out.
            notice.setText(Html.fromHtml("登录后可使用积分和图书兑换券        <font color=\"#18a126\">登录 ></font>"));
        }else {
            notice.setVisibility(View.GONE);
        }
    }
    
    /**
     * 积分书无法购买时UI展示
     */
    private void unClickCredit()
    {
        // Disabling the credit-total text as well stops its click shortcut from selecting credits.
        creditPay.setTextColor(getResources().getColor(R.color.light_grey));
        creditPay.setEnabled(false);
        totalCredit.setEnabled(false);  // 不响应本地兑换积分事件
    }
    
    /**
     * 使用图书兑换券换购
     */
    private void buyBookWithTicket(String cardNum) 
    {
        // The progress dialog stays up during the request and is dismissed in both callbacks.
        final ProgressDialog dialog = ContentLoadingProgressDialog.show(this, null, "正在换购", false, false);
        dialog.show();
        
        RequestParams params = new RequestParams();
        // The GET request carries the book ID, the voucher number, the stored session key and a
        // device identifier as query parameters.
        params.add("bookID", bookID);
        params.add("cardNumber", cardNum);
        params.add("sessionKey", UserInfoShareprefrence.getInstance(this).getLocalSessionKey());
        params.add("deviceTicket", DeviceUniqueUtil.getDeviceUniqueInfo(this));
        HttpUtil.get(HttpConstants.DEFAULT_HOST_URL + "/book/bookVoucherExchangeBook?", params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody)
            {
                dialog.dismiss();
                // 获取成功
                if(statusCode == 200 && responseBody != null) {
                    String resp = new String(responseBody);
                    // Only bodies containing errorCode are parsed, so any other 200 response just
                    // dismisses the progress dialog with no message. errorCode "0" returns result
                    // 12 and closes; any other code shows the server's rawReason in red.
                    if(resp.contains("errorCode")){
                        try
                        {
                            JSONObject jsonObject = new JSONObject(resp);
                            String errorCode = jsonObject.getString("errorCode");
                            if("0".equals(errorCode)){
                                setResult(12);
                                finish();
                            }else {
                                notice.setVisibility(View.VISIBLE);
                                notice.setText(jsonObject.getString("rawReason"));
                                notice.setTextColor(getResources().getColor(R.color.red));
                            }
                        }
                        catch (JSONException e)
                        {
                            // A malformed body or a missing field is only logged, and the user
                            // sees no message.
                            e.printStackTrace();
                        }
                    }
                }
            }
            
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error)
            {
                dialog.dismiss();
                // The loopj handler calls onFailure for transport errors and non-2xx statuses, and
                // both show the same red network message.
                notice.setVisibility(View.VISIBLE);
                notice.setText("网络不通畅哦，换购失败");
                notice.setTextColor(getResources().getColor(R.color.red));
            }
        });
    }
    
    
    /**
     *  获取有效的积分
     */
    private void getTotalCredit()
    {
        // Fetches the user's credit total with a POST that carries only the stored session key.
        RequestParams params = new RequestParams();
        params.add("sessionKey", UserInfoShareprefrence.getInstance(this).getLocalSessionKey());
        HttpUtil.post(HttpConstants.DEFAULT_HOST_URL + "/credits/getTotalCredits?", params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody)
            {
                // 获取成功
                if(statusCode == 200 && responseBody != null) {
                    String resp = new String(responseBody);
                    if(ResponseUtil.repIsOk2(resp)){
                        String jsonData = ResponseUtil.getJsonData(resp);
                        if (!TextUtils.isEmpty(jsonData))
                        {
                            // Replaces the stored total and re-evaluates creditPay. For example,
                            // 150 credits against a 200-credit book greys it out, while 250
                            // enables it.
                            mTotalCredit = JSON.parseObject(jsonData).getIntValue("credits");
                            
                            totalCredit.setText("您有" + mTotalCredit + "积分");
                            
                            if(mTotalCredit < mCreditOfBook) {
                                creditPay.setTextColor(getResources().getColor(R.color.light_grey));
                                creditPay.setEnabled(false);
                            }else {
                                creditPay.setTextColor(getResources().getColor(R.color.black));
                                creditPay.setEnabled(true);
                            }
                        }
                    }
                }
            }
            
            // Failures are ignored, so the label keeps its previous value.
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error)
            {
            }
        });
    }
}
