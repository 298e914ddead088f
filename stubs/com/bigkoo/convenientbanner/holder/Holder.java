// Small working replacement for ConvenientBanner (com.bigkoo.convenientbanner), which no registry serves: builds and fills one page.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
