package com.obleren.epocket.features.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.Dordara.R;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.widget.CirclePageIndicator;

public class HomeHeaderFragment extends EPocketBaseFragment {
    @BindView(R.id.category_pager)
    ViewPager categoryPager;
    @BindView(R.id.page_indicator)
    CirclePageIndicator pageIndicator;
    private CategoryFragmentPagerAdapter adapter;
    private Unbinder unbinder;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_main_header, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new CategoryFragmentPagerAdapter(getChildFragmentManager());
        categoryPager.setAdapter(adapter);
        pageIndicator.setViewPager(categoryPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private static class CategoryFragmentPagerAdapter extends FragmentStatePagerAdapter {
        CategoryFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                return HomeCategoryFirstFragment.newInstance();
            } else {
                return HomeCategorySecondFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
