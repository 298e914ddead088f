package com.TeldeRex;

import com.AlvaTor.BaseActivity;

/**
 * 用户管理各页面的基类
 */
public class UserManageBaseActivity extends BaseActivity {
}
