/*
 * The view side of a contract, paired with presenter type T.
 */
package com.obleren.epocket.base.contract;

import android.content.Context;

public interface BaseView<T> {

    void setPresenter(T presenter);

    Context context();
}
