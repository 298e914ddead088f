/*
 * Lets the user name a drug favorite folder, either creating a new one or renaming an existing
 * one, and hands the outcome back to the calling screen. The caller passes an optional title, an
 * optional current name to prefill, an optional folder id and an optional list position as intent
 * extras. On confirm, modifyFavoriteName sends the trimmed name, plus the id when one was given,
 * to the folder update endpoint, and beforeFinish turns the reply into the activity result and
 * closes the screen. A clear icon beside the text field is visible only while the field holds
 * text, and tapping it empties the field.
 */
package com.obleren.epocket.features.favourate.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.Dordara.R;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.textfield.TextInputLayout;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogResultBean;
import com.obleren.epocket.features.user.userInfo.model.UserInfoModifyDrugFav;
import com.obleren.epocket.network.http.HttpResponseListOperator;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.RxUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddFavCatalogActivity extends EPocketBaseActivity{

    /**
     * Intent extra keys; DRUG_FAVORITE_NAME and DRUG_FAVORITE_POSITION are also reused as keys in
     * the result intent after a rename.
     */
    public static final String DRUG_FAVORITE_NAME = "drugFavoriteName";
    public static final String TITLE_NAME = "titleName";
    public static final String DRUG_FAVORITE_ID = "drugFavoriteId";
    public static final String DRUG_FAVORITE_POSITION = "drugFavoritePosition";

    @BindView(R.id.et_catalog_name)
    EditText etCatalogName;
    @BindView(R.id.text_input_layout)
    TextInputLayout inputLayout;
    @BindView(R.id.delete_text)
    ImageView deleteText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fav_catalog);

        // Both extras are optional: a missing title falls back to the default title resource, and
        // a missing name leaves the field empty.
        String titleName = getIntent().getStringExtra(TITLE_NAME);
        String drugFavoriteName = getIntent().getStringExtra(DRUG_FAVORITE_NAME);
        if (titleName == null) {
            setMyTitle(R.string.title_activity_add_fav_catalog);
        } else {
            setMyTitle(titleName);
        }

        if (drugFavoriteName != null) {
            etCatalogName.setText(drugFavoriteName);
            // Focus is requested only when there is an existing name to edit.
            etCatalogName.requestFocus();
        }

        // Registered after the prefill above, so setting the initial text does not pass through
        // this watcher; it reacts only to later edits, including the clear done by deleteText.
        etCatalogName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than s, which holds the same text here; an empty
                // field hides the clear icon and anything else shows it.
                if (TextUtils.isEmpty(etCatalogName.getText().toString())) {
                    deleteText.setVisibility(View.GONE);
                } else {
                    deleteText.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @OnClick(R.id.btn_confirm)
    void submit() {
        modifyFavoriteName();
    }


    @OnClick(R.id.delete_text)
    void deleteText() {
        // Clearing the Editable in place fires the watcher, which then hides the clear icon.
        etCatalogName.getText().clear();
    }

    /**
     * An absent id extra reads as the default -1, which is the marker for creating rather than
     * renaming.
     */
    private boolean isAddFavorite() {
        return getIntent().getIntExtra(DRUG_FAVORITE_ID, -1) == -1;
    }

    /**
     * The id read here decides both the request body and the action passed to beforeFinish: -1
     * sends only "name" and reports "add", and any other value adds "favoriteId" and reports
     * "modify". For example, id 12 with the text " Cold " sends name "Cold" with favoriteId 12. A
     * failure shows a toast built by ErrorMessageFactory and leaves the screen open for another
     * try.
     */
    private void modifyFavoriteName() {
        String newName = etCatalogName.getText().toString().trim();
        int favoriteId = getIntent().getIntExtra(DRUG_FAVORITE_ID, -1);
        JSONObject body = new JSONObject();
        body.put("name", newName);
        // Without an existing favorite id the server creates a new folder
        if (favoriteId != -1) {
            body.put("favoriteId", favoriteId);
        }
        EPocketHttpService.getInstance().getConfigCenterApi().collectUpdateFolder("drug", body)
                .lift(new HttpResponseListOperator<UserInfoModifyDrugFav>())
                .compose(RxUtils.<UserInfoModifyDrugFav>applySchedulers())
                .subscribe(
                        favoriteModify -> {
                            // For a new folder this is the id the server assigned, which the
                            // caller receives under "id".
                            int newId = favoriteModify.getFavoriteId();
                            beforeFinish(newId, newName, favoriteId == -1 ? "add" : "modify");
                        },
                        throwable -> showToast(ErrorMessageFactory.create(throwable))
                );
    }

    /**
     * In the "add" branch the result holds the new id under "id"; after that, whenever a position
     * extra is present, the result is replaced by one holding that position and the new name. With
     * "modify" and no position extra no result is set, so the caller sees the default
     * RESULT_CANCELED.
     */
    private void beforeFinish(int newId, String newName, String action) {
        if (action.equals("add")) {
            showToast("\u6dfb\u52a0\u6210\u529f\uff01");
            Intent intent = new Intent();
            intent.putExtra("id", newId);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        int position = getIntent().getIntExtra(DRUG_FAVORITE_POSITION, -1);
        if (position != -1) {
            Intent intent = new Intent();
            intent.putExtra(DRUG_FAVORITE_POSITION, position);
            intent.putExtra(DRUG_FAVORITE_NAME, newName);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Creates a folder through a separate endpoint that takes only the name, with its own response
     * operator and explicit io and main thread scheduling; on success it returns the new id under
     * "id" just as the "add" branch of beforeFinish does.
     */
    private void addFavorite() {
        String catalogName = etCatalogName.getText().toString().trim();
        EPocketHttpService.getInstance().getEPocketApi()
                .addDrugFavCatalog(catalogName)
                .lift(new OperatorNewRequestMap<DrugFavCatalogResultBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DrugFavCatalogResultBean>() {
                    @Override
                    public void call(DrugFavCatalogResultBean drugFavCatalogResultBean) {
                        showToast("\u6dfb\u52a0\u6210\u529f\uff01");
                        Intent intent = new Intent();
                        intent.putExtra("id", drugFavCatalogResultBean.getDrugFavoriteId());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast(ErrorMessageFactory.create(throwable));
                    }
                });
    }

}
