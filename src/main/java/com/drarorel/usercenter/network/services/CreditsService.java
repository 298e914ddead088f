/*
 * Declares the credits endpoints as Retrofit calls that return RxJava Observables. The paths have
 * no leading slash, so they resolve under the base path, and each reply arrives wrapped in
 * NewBaseJsonResult.
 */
package com.drarorel.usercenter.network.services;

import com.drarorel.usercenter.models.NewBaseJsonResult;
import com.drarorel.usercenter.models.credits.BalanceInfo;
import com.drarorel.usercenter.models.credits.MallEntryInfo;

import retrofit2.http.GET;
import rx.Observable;

/**
 * The credits service: the user's balance and the mall entry.
 */
public interface CreditsService {

    @GET("balance")
    Observable<NewBaseJsonResult<BalanceInfo>> getBalanceInfo();

    @GET("mall/entry")
    Observable<NewBaseJsonResult<MallEntryInfo>> getMallEntry();
}
