package com.Dordara;

import androidx.fragment.app.Fragment;

/**
 * 旧版页面中的 Fragment 基类
 */
public class BaseFragment extends Fragment {
}
