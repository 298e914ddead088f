/*
 * Binds a list of downloaded data packages to rows showing title, size, version and description,
 * each with a delete button. A click on that button logs a statistics event and shows a
 * confirmation dialog only when JudgeUserRole returns true. Confirming starts DeleteDataAsyncTask,
 * which runs the package's delete script through DownLoadCenterDAO and empties the package folder.
 * On success it removes the entry from the same list object the hosting activity filled, then
 * refreshes the rows.
 */
package com.Dordara.DownCenter.Manage;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.Dordara.DownCenter.DownLoadServce.DownLoadService;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.EPocketUserRoleAuthority;
import com.Dordara.OrmSqlite.DAO.DownLoadCenterDAO;
import com.Dordara.PersonalPrivateInfoService;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;

import java.io.File;
import java.util.List;

/**
 * 下载得数据详细列表Adapter
 * @ClassName: DownLoadManageDataDetailAdapter 
 */
public class DownLoadManageDataDetailAdapter extends BaseAdapter
{
	/**
	 * Held by reference, not copied, so entries the activity adds and entries the delete task
	 * removes are the rows this adapter shows.
	 */
	private List<DownLoadDetailVO> mlist;// 适配器绑定的数据
	
	private Context mcontext;
	
	private LayoutInflater mInflater;
	
	private DownLoadCenterDAO downLoadCenterDAO = null;
	
	public DownLoadManageDataDetailAdapter(Context context,
			List<DownLoadDetailVO> _list)
	{
		this.mlist = _list;
		this.mcontext = context;
		mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.downLoadCenterDAO = DownLoadCenterDAO.getInstance(mcontext);
	}
	
	public int getCount()
	{
		return mlist.size();
	}
	
	public Object getItem(int position)
	{
		return mlist.get(position);
	}
	
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * 移除一行内容
	 * @param position 行索引号
	 */
	public void removeItem(int position)
	{
		mlist.remove(position);
		this.notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows carry their ViewHolder as a tag, so the findViewById lookups run only when
		// a new row is inflated.
		if (convertView != null)
			viewHolder = (ViewHolder)convertView.getTag();
		else
		{
			convertView = mInflater.inflate(R.layout.download_manage_detail_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title_text = (TextView)convertView.findViewById(R.id.download_manage_detail_item_title_view);
			viewHolder.download_btn = (Button)convertView.findViewById(R.id.download_manage_detail_item_btn_text);
			viewHolder.size_text = (TextView)convertView.findViewById(R.id.download_manage_detail_item_size_view);
			viewHolder.version_text = (TextView)convertView.findViewById(R.id.download_manage_detail_item_version_view);
			viewHolder.content_text = (TextView)convertView.findViewById(R.id.download_manage_detail_item_content_view);
			convertView.setTag(viewHolder);
		}
		
		DownLoadDetailVO downLoadDetail = mlist.get(position);
		
		viewHolder.title_text.setText(downLoadDetail.getTitle());
		viewHolder.title_text.getPaint().setFakeBoldText(true); // TextView字体加粗
		
		viewHolder.size_text.setText(downLoadDetail.getSize());
		viewHolder.version_text.setText(downLoadDetail.getPubversion());
		viewHolder.content_text.setText(downLoadDetail.getDescription());
		
		// The listener is set on every bind because a recycled row's button would otherwise still
		// act on the item it showed before.
		viewHolder.download_btn.setOnClickListener(OnclickListener(downLoadDetail));
		
		return convertView;
	}
	
	/**
	 * 删除按钮事件
	 */
	public View.OnClickListener OnclickListener(final DownLoadDetailVO downLoadDetail)
	{
		// Each call builds a fresh listener that captures this row's item; when JudgeUserRole
		// returns false the click only records the statistics event.
		View.OnClickListener l = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EpStatisticsUtility.onEvent(mcontext, "已下载数据删除按钮", "删除");
				// 判断是否为非专业用户
				boolean b = EPocketUserRoleAuthority.getInstance().JudgeUserRole(mcontext);
				if (b)
				{
					DeleteDataCommitDialog(downLoadDetail);
				}
			}
		};
		
		return l;
	}
	
	/**
	 * 显示是否需要删除数据的dialog
	 */
	private void DeleteDataCommitDialog(final DownLoadDetailVO downLoadDetail)
	{
		BaseDialog dialog = new BaseDialog(mcontext);
		// Only the left-button listener is registered, and it starts the delete task; the dialog
		// is shown before its title, text and buttons are filled in.
		dialog.show();
		dialog.setTitle(R.drawable.common_dialog_warming_logo, "提示");
		dialog.setContent("删除这个资料包的同时，收藏的内容也将被删除。");
		dialog.setBtnName(null, "删除", "取消");
		dialog.setDialogLeftBtnOnClickListener(new AbsBaseDialog.DialogLeftBtnOnClickListener()
		{
			@Override
			public void onButtonClick(View arg0)
			{
				new DeleteDataAsyncTask(downLoadDetail).execute();
			}
		});
	}
	
	private class ViewHolder
	{
		public TextView title_text; // 标题
		public Button download_btn;// 下载按钮
		public TextView size_text; // 内容大小
		public TextView version_text; // 版本
		public TextView content_text; // 内容
		public TextView pubtime_text; // 发布时间
	}
	
	private ViewHolder viewHolder;
	
	/**
	 * 删除旧数据的异步线程
	 * @ClassName: DeleteDataAsyncTask 
	 *
	 */
	private class DeleteDataAsyncTask extends AsyncTask<String, Integer, Boolean>
	{
		/**
		 * Created with the task, so each delete run has its own progress dialog; it is shown in
		 * onPreExecute and dismissed in onPostExecute on both outcomes.
		 */
		ProgressDialog progressDialog = new ProgressDialog(mcontext);
		
		public DeleteDataAsyncTask(DownLoadDetailVO downLoadDetail)
		{
			this.downLoadDetail = downLoadDetail;
		}
		
		/**
		 * 当前时间
		 */
		private long currentTime = 0;
		
		private DownLoadDetailVO downLoadDetail;
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Product id 5 gets an extra long-wait notice before the progress dialog; the same id
			// also triggers the old-table cleanup in doInBackground.
			if (downLoadDetail.getProductid() == 5)
			{
				Toast.makeText(mcontext, "正在清理相关文件，可能需要几分钟时间", Toast.LENGTH_LONG).show();
			}
			progressDialog.show();
			// Start time kept so onPostExecute can print the elapsed milliseconds.
			currentTime = System.currentTimeMillis();
		}
		
		@Override
		public Boolean doInBackground(String... params)
		{
			DownLoadCenterDAO downCenterDao = DownLoadCenterDAO.getInstance(mcontext);
			
			PersonalPrivateInfoService personalPrivateInfoService = PersonalPrivateInfoService.getInstance();
			
			String deleteScript = downLoadDetail.getDeletescript();
			
			// The script path stored on the item is relative and is appended to the user's private
			// data path.
			File delfile = new File(personalPrivateInfoService.getPrivateUserInfoCompletePath(mcontext) + deleteScript);
			
			// For a file that JudgeInstallFileSize flags, progress 0 is published so
			// onProgressUpdate can show a waiting notice on the UI thread rather than from this
			// background thread.
			boolean installBigFile = DownLoadService.getInstance().JudgeInstallFileSize(mcontext, delfile);
			if (installBigFile)
			{
				publishProgress(0);
			}
			
			// The script must run successfully before any file is removed; a failed run returns
			// false with the folder untouched.
			if (downCenterDao.ExecuteScript(mcontext, delfile, 100))
			{
				if (downLoadDetail.getProductid() == 5)
				{
					if (downCenterDao.QueryDrugOldTable()) // 判断旧药品表是否存在
					{
						downCenterDao.DeleteOldTable(); // 老版药品删除旧表
					}
				}
				
				// The package folder is the script's parent: a script path such as
				// data/pkg1/delete.sql gives data/pkg1.
				String currentPackageData = deleteScript.substring(0, deleteScript.lastIndexOf("/"));
				
				try
				{
					File packagefile = new File(personalPrivateInfoService.getPrivateUserInfoCompletePath(mcontext) + currentPackageData);
					File[] files = packagefile.listFiles();
					// An absent or already empty folder still counts as success, since the script
					// has run.
					if (files == null || files.length == 0)
					{
						return true;
					}
					// Each child, file or folder, goes to DeleteFolder; the package folder itself
					// is left in place.
					for (File file : files)
					{
						FileHelper.getInstance().DeleteFolder(file.getPath());
					}
				}
				catch (Exception e)
				{
					// Any exception while listing or deleting reports failure, even though the
					// script has already run.
					return false;
				}
				return true;
			}
			return false;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			// 0 is the only value published, by doInBackground for large files.
			if (values[0] == 0)
			{
				Toast.makeText(mcontext, "文件删除中，请您耐心等待", Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		public void onPostExecute(Boolean result)
		{
			if (result)
			{
				// Removes the item captured when the row's button was clicked;
				// notifyDataSetChanged below then redraws the list without it.
				mlist.remove(this.downLoadDetail);
				
				Toast.makeText(mcontext, "数据删除成功", Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(mcontext, "数据删除失败，请重试", Toast.LENGTH_LONG).show();
			}
			progressDialog.dismiss();
			
			notifyDataSetChanged();
			
			System.out.println("DownLoadManageDataDetailAdapter.DeleteDataAsyncTask.onPostExecute()"
					+(System.currentTimeMillis() - currentTime));
		}
	}
}
