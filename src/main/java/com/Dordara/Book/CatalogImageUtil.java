/*
 * Maps a catalog ID to a drawable resource ID through two parallel if-else chains, one for
 * bookstore buttons and one for book-list icons. Each chain compares the long ID against fixed
 * values and falls back to a default drawable for any unmatched ID. The list chain also maps ID 0,
 * which the button chain sends to its default.
 */
package com.Dordara.Book;

import com.Dordara.R;

public class CatalogImageUtil
{
	/**
	 * Returns the bookstore button drawable. For example, 45 gives btn_bookstore_yk, while 0,
	 * negatives or any unlisted ID give btn_bookstore_mr. The initial 0 is always overwritten
	 * because the final else covers every remaining ID.
	 */
	public static int getCatalogImageResId(long CatalogID)
	{
		int catalogImageResourceID = 0;
		if (1 == CatalogID)
		{
			catalogImageResourceID = R.drawable.btn_bookstore_nk; // 内科
		}
		else if (9 == CatalogID)
		{
			catalogImageResourceID = R.drawable.btn_bookstore_wk; // 外科
		}
		else if (21 == CatalogID)
		{
			catalogImageResourceID = R.drawable.btn_bookstore_fchk;// 妇产科
		}
		else if (25 == CatalogID)
		{
			catalogImageResourceID = R.drawable.btn_bookstore_erk; // 儿科
		}
		else if (50 == CatalogID)
		{
			catalogImageResourceID = R.drawable.btn_bookstore_qtlcks; // 其他临床科室
		}
		else if (52 == CatalogID)
		{
			catalogImageResourceID = R.drawable.btn_bookstore_fzks;
		}
		else if (43 == CatalogID)
		{
			catalogImageResourceID = R.drawable.btn_bookstore_shjnk;
		}
		else if (44 == CatalogID)
		{
			catalogImageResourceID = R.drawable.btn_bookstore_zlk;
		}
		else if (45 == CatalogID)
		{
			catalogImageResourceID = R.drawable.btn_bookstore_yk; // 眼科
		}
		else if (46 == CatalogID)
		{
			catalogImageResourceID = R.drawable.btn_bookstore_erbyhtjk_n; // 耳鼻咽喉头颈科
		}
		else if (47 == CatalogID)
		{
			catalogImageResourceID = R.drawable.btn_bookstore_jzk;
		}
		else if (48 == CatalogID)
		{
			catalogImageResourceID = R.drawable.btn_bookstore_mzttk;
		}
		else if (49 == CatalogID)
		{
			catalogImageResourceID = R.drawable.btn_bookstore_pfxbk;
		}
		else if (54 == CatalogID)
		{
			catalogImageResourceID = R.drawable.btn_bookstore_ty;
		}
		else if (100 == CatalogID)
		{
			catalogImageResourceID = R.drawable.btn_bookstore_zyhzxyjhk; // 中医和中西医结合科
		}
		else if (101 == CatalogID)
		{
			catalogImageResourceID = R.drawable.btn_bookstore_kqk; // 口腔科
		}
		else if (102 == CatalogID)
		{
			catalogImageResourceID = R.drawable.btn_bookstore_zzyxk;
		}
		else if (103 == CatalogID)
		{
			catalogImageResourceID = R.drawable.btn_bookstore_qkyx; // 全科医学
		}
		else if(104 == CatalogID) {
			catalogImageResourceID = R.drawable.btn_bookstore_flk;
		}
		else if(105 == CatalogID) {
            catalogImageResourceID = R.drawable.btn_bookstore_qt;    //其他
        }
		else
		{
			// Fallback for every ID not listed above, including 0. A new catalog ID gets this
			// default image until a branch is added for it.
			catalogImageResourceID = R.drawable.btn_bookstore_mr; // 默认
		}
		
		return catalogImageResourceID;
	}
	
	/**
	 * Returns the book-list icon drawable for the same IDs as getCatalogImageResId plus 0. For
	 * example, 0 gives icon_bookslist_rmtj_n and 999 gives icon_bookslist_mr_n. The branch order
	 * differs (104 is tested before 100), but each ID matches at most one branch, so the order
	 * does not change the result.
	 */
	public static int getCatalogListImageResId(long CatalogID)
	{
		int catalogImageResourceID = 0;
		if (0 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_rmtj_n; // 热门推荐
		}
		else if (1 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_nk_n; // 内科
		}
		else if (9 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_wk_n; // 外科
		}
		else if (21 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_fchk_n;// 妇产科
		}
		else if (25 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_erk_n; // 儿科
		}
		else if (50 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_qtlcks_n; // 其他临床科室
		}
		else if (52 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_fzks_n;
		}
		else if (43 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_shjnk_n;
		}
		else if (44 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_zlk_n;
		}
		else if (45 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_yk_n; // 眼科
		}
		else if (46 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_ebyhtjk_n; //耳鼻咽喉头颈科
		}
		else if (47 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_jzk_n;
		}
		else if (48 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_mzttk_n;
		}
		else if (49 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_pfxbk_n;
		}
		else if (54 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_ty_n;
		}
		else if(104 == CatalogID) {
			catalogImageResourceID = R.drawable.icon_bookslist_flk_n;
		}
		else if (100 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_zyhzxyjhk_n; // 中医和中西医结合科
		}
		else if (101 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_kqk_n; // 口腔科
		}
		else if (102 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_zzyxk_n;
		}
		else if (103 == CatalogID)
		{
			catalogImageResourceID = R.drawable.icon_bookslist_qkyx_n; // 全科医学
		}
		else if(105 == CatalogID) {
            catalogImageResourceID = R.drawable.icon_bookslist_qt_n;    //其他
        }
		else
		{
			// Fallback for unlisted IDs. Unlike the button chain, ID 0 is matched above and never
			// reaches this branch.
			catalogImageResourceID = R.drawable.icon_bookslist_mr_n; // 默认
		}
		return catalogImageResourceID;
	}
}
