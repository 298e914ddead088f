/*
 * Maps a catalog ID to a drawable resource: getCatalogImageResId gives the btn_bookstore_ images
 * and getCatalogListImageResId gives the icon_bookslist_ list icons. Both recognize the same 21
 * IDs: 0, 1, 9, 21, 25, 43 to 50, 52, 54 and 100 to 105. Any other value falls back to a default
 * _mr image.
 */
package com.Dordara.clinicalguide;

import com.Dordara.R;

public class CatalogImageUtil {
	/**
	 * 
	 * 获取保留栏目的栏目图片
	 * 
	 */
	public static int getCatalogImageResId(long CatalogID) {
		// Each branch tests exact equality, so the order of the tests doesn't matter. For example,
		// 9 gives btn_bookstore_wk, while an unlisted ID such as 7 reaches the final else and
		// gives btn_bookstore_mr. The starting 0 is always overwritten.
		int catalogImageResourceID = 0;

		// ID 0 reuses the list icon icon_bookslist_nccn_n instead of a btn_bookstore_ image, so it
		// returns the same resource as getCatalogListImageResId(0).
		if (CatalogID == 0) {
			catalogImageResourceID = R.drawable.icon_bookslist_nccn_n;
		} else if (1L == CatalogID) {
			catalogImageResourceID = R.drawable.btn_bookstore_nk;
		} else if (9L == CatalogID) {
			catalogImageResourceID = R.drawable.btn_bookstore_wk;
		} else if (21L == CatalogID) {
			catalogImageResourceID = R.drawable.btn_bookstore_fchk;
		} else if (25L == CatalogID) {
			catalogImageResourceID = R.drawable.btn_bookstore_erk;
		} else if (50L == CatalogID) {
			catalogImageResourceID = R.drawable.btn_bookstore_qtlcks;
		} else if (52L == CatalogID) {
			catalogImageResourceID = R.drawable.btn_bookstore_fzks;
		} else if (43L == CatalogID) {
			catalogImageResourceID = R.drawable.btn_bookstore_shjnk;
		} else if (44L == CatalogID) {
			catalogImageResourceID = R.drawable.btn_bookstore_zlk;
		} else if (45L == CatalogID) {
			catalogImageResourceID = R.drawable.btn_bookstore_yk;
		} else if (46L == CatalogID) {
			catalogImageResourceID = R.drawable.btn_bookstore_erbyhtjk_n;
		} else if (47L == CatalogID) {
			catalogImageResourceID = R.drawable.btn_bookstore_jzk;
		} else if (48L == CatalogID) {
			catalogImageResourceID = R.drawable.btn_bookstore_mzttk;
		} else if (49L == CatalogID) {
			catalogImageResourceID = R.drawable.btn_bookstore_pfxbk;
		} else if (54L == CatalogID) {
			catalogImageResourceID = R.drawable.btn_bookstore_ty;
		} else if (100L == CatalogID) {
			catalogImageResourceID = R.drawable.btn_bookstore_zyhzxyjhk;
		} else if (101L == CatalogID) {
			// 口腔科
			catalogImageResourceID = R.drawable.btn_bookstore_kqk;
		} else if (102L == CatalogID) {
			catalogImageResourceID = R.drawable.btn_bookstore_zzyxk;
		} else if (103L == CatalogID) {
			// 全科医学
			catalogImageResourceID = R.drawable.btn_bookstore_qkyx;
		} else if (104L == CatalogID) {
			catalogImageResourceID = R.drawable.btn_bookstore_flk;
		} else if (105L == CatalogID) {
			// 其他
			catalogImageResourceID = R.drawable.btn_bookstore_qt;
		} else {
			// Any ID not listed above, including negative ones, returns this default image.
			catalogImageResourceID = R.drawable.btn_bookstore_mr;
		}


		return catalogImageResourceID;
	}

	/**
	 * 
	 * 获取保留栏目的栏目列表图片
	 * 
	 */
	public static int getCatalogListImageResId(long CatalogID) {
		// Uses the same ID set as getCatalogImageResId but returns the _n list icons. For example,
		// 104 gives icon_bookslist_flk_n, and -1 falls through to icon_bookslist_mr_n.
		int catalogImageResourceID = 0;

		if (0 == CatalogID) {
			// 0对应的是NCCN指南
			catalogImageResourceID = R.drawable.icon_bookslist_nccn_n;
		} else if (1L == CatalogID) {
			catalogImageResourceID = R.drawable.icon_bookslist_nk_n;
		} else if (9L == CatalogID) {
			catalogImageResourceID = R.drawable.icon_bookslist_wk_n;
		} else if (21L == CatalogID) {
			catalogImageResourceID = R.drawable.icon_bookslist_fchk_n;
		} else if (25L == CatalogID) {
			catalogImageResourceID = R.drawable.icon_bookslist_erk_n;
		} else if (50L == CatalogID) {
			catalogImageResourceID = R.drawable.icon_bookslist_qtlcks_n;
		} else if (52L == CatalogID) {
			catalogImageResourceID = R.drawable.icon_bookslist_fzks_n;
		} else if (43L == CatalogID) {
			catalogImageResourceID = R.drawable.icon_bookslist_shjnk_n;
		} else if (44L == CatalogID) {
			catalogImageResourceID = R.drawable.icon_bookslist_zlk_n;
		} else if (45L == CatalogID) {
			catalogImageResourceID = R.drawable.icon_bookslist_yk_n;
		} else if (46L == CatalogID) {
			// Here 46 maps to icon_bookslist_ebyhtjk_n, while the other method uses
			// btn_bookstore_erbyhtjk_n, so renaming these resources means changing both spellings.
			catalogImageResourceID = R.drawable.icon_bookslist_ebyhtjk_n;
		} else if (47L == CatalogID) {
			catalogImageResourceID = R.drawable.icon_bookslist_jzk_n;
		} else if (48L == CatalogID) {
			catalogImageResourceID = R.drawable.icon_bookslist_mzttk_n;
		} else if (49L == CatalogID) {
			catalogImageResourceID = R.drawable.icon_bookslist_pfxbk_n;
		} else if (54L == CatalogID) {
			// 通用
			catalogImageResourceID = R.drawable.icon_bookslist_ty_n;
		} else if (104L == CatalogID) {
			catalogImageResourceID = R.drawable.icon_bookslist_flk_n;
		} else if (100L == CatalogID) {
			catalogImageResourceID = R.drawable.icon_bookslist_zyhzxyjhk_n;
		} else if (101L == CatalogID) {
			// 口腔科
			catalogImageResourceID = R.drawable.icon_bookslist_kqk_n;
		} else if (102L == CatalogID) {
			catalogImageResourceID = R.drawable.icon_bookslist_zzyxk_n;
		} else if (103L == CatalogID) {
			// 全科医学
			catalogImageResourceID = R.drawable.icon_bookslist_qkyx_n;
		} else if (105L == CatalogID) {
			// 其他
			catalogImageResourceID = R.drawable.icon_bookslist_qt_n;
		} else {
			catalogImageResourceID = R.drawable.icon_bookslist_mr_n;
		}

		return catalogImageResourceID;
	}


}
