/*
 * Feeds DiffUtil with two lists whose elements are all cast to KeyWordItemBean. Two items count as
 * the same entry when their ids match, and as unchanged when their tags are equal.
 */
package com.obleren.epocket.base.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.obleren.epocket.features.keywords.model.KeyWordItemBean;

import java.util.LinkedList;

public class EmployeeDiffCallback extends DiffUtil.Callback {

    /**
     * Both lists are kept by reference, so neither may change while DiffUtil is computing the
     * diff.
     */
    private final LinkedList<Object> mOldList;
    private final LinkedList<Object> mNewList;

    public EmployeeDiffCallback(LinkedList<Object> oldList, LinkedList<Object> newList) {
        mOldList = oldList;
        mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        return mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Any element that is not a KeyWordItemBean throws ClassCastException here and in
        // areContentsTheSame.
        return ((KeyWordItemBean) mOldList.get(oldItemPosition)).getId() == ((KeyWordItemBean) mNewList.get(newItemPosition)).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        KeyWordItemBean oldItem = (KeyWordItemBean) mOldList.get(oldItemPosition);
        KeyWordItemBean newItem = (KeyWordItemBean) mNewList.get(newItemPosition);
        return oldItem.getTag().equals(newItem.getTag());
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Defers to DiffUtil's default, so no partial-change payload is produced.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
