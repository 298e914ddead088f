/*
 * Collects a doctor's licence verification request: real name, hospital, department and optional
 * sub-department, position, licence number and a camera photo, then uploads it. onCreate builds
 * the views, fills the department and position spinners from UserManagerUtil, then reads the
 * "UserInfoVOBundle" extra to show the score and prefill the form through SetUserInfo. Spinner
 * callbacks keep mediacalspecialityId and positionId current, and onActivityResult records the
 * captured photo path. onClick checks all of these in a fixed order before starting the upload
 * task, whose success toasts the server message and closes the screen.
 */
package com.Dordara.Score;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.ImageUtil;
import com.AlvaTor.LoadSysSoft;
import com.AlvaTor.PatternUtil;
import com.AlvaTor.netdata.BaseObjectVO;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.DialogWidget.HospitalShowDialog;
import com.TeldeRex.Util.FragmentUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.Util.UserManagerUtil;
import com.TeldeRex.VO.UserInfoVO;
import com.Dordara.EPocketAsyncTask;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.SimpleBaseActivity;
import com.Dordara.TransitionUtility;
import com.Dordara.net.NetDataFromService;

import java.io.IOException;

/**
 * 医师执业认证
 * 
 */
public class DoctorLicenceAuthActivity extends SimpleBaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * The launching intent, handed back unchanged as result data with RESULT_OK when
	 * FinishActivity closes the screen.
	 */
	private Intent homeIntent = null;

	private Context mcontext;
	private TextView score_text;

	private Button photoBtn, submitBtn;
	private EditText et_username;

	private Spinner spin_hospdepartments, spin_childDepart, spin_position;
	private EditText edit_doctorLicenceNum;

	/**
	 * Name arrays behind the spinners; SetUserInfo matches saved names against them, so they must
	 * be loaded before it runs.
	 */
	private Object[] hospitalDepartments, userPositionItemName, hospitalChildDepartments;
	private Button actv_hospital;

	private String TAG = DoctorLicenceAuthActivity.class.getSimpleName();
	public static final int Camena = 1;
	private LinearLayout childSpecialLayout = null;// 小专业选择布局
	/**
	 * Id of the chosen department, overwritten by the sub-department spinner when a child is
	 * picked; zero means nothing chosen and blocks submission.
	 */
	private int mediacalspecialityId;// 专业id
	/**
	 * Alert texts indexed by the submit checks, which use indices 0, 1, 3, 8, 9 and 10, so the
	 * resource array needs at least 11 entries.
	 */
	private String[] selectItemName = null;
	private UserManagerUtil userManagerUtil = null;
	private ImageView phoneImage = null;
	private String doctorLicenceNum = null;
	/**
	 * Set only when a capture returns RESULT_OK, so a cancelled capture never counts as an
	 * attached photo; cameraPicturePath is set as soon as the photo button is pressed.
	 */
	private String picturePath = null;
	private String cameraPicturePath = null;
	private UserInfoVO userInfo;

	/**
	 * Id of the chosen position, written only by the spinner callbacks; zero blocks submission.
	 */
	private int positionId;
	/**
	 * Parent department id restored by SetUserInfo, or 0 when no restored child selection is
	 * pending.
	 */
	private int initParentMedicalSpecialityID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView runs after this call and relies on the inherited top_textview, leftButton and
		// mainlayout.
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		CloseActivityClass.activityList.add(this);
		selectItemName = getResources().getStringArray(
				R.array.doctorSelectItemName);
		userManagerUtil = UserManagerUtil.getInstance();
		// Views and spinner contents must exist before the extras are applied to them below.
		initView();

		homeIntent = getIntent();
		// The extra is required: without it bundle is null and getString throws a
		// NullPointerException.
		Bundle bundle = homeIntent.getBundleExtra("UserInfoVOBundle");
		String score = bundle.getString("Score");
		score_text.setText(score);
		userInfo = (UserInfoVO) bundle.getSerializable("UserInfoVO");
		if (userInfo != null)
			SetUserInfo(userInfo);
	}

	private void initView() {
		top_textview.setText("医师执业认证");
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);

		// 加载布局
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.doctorlicenceauth_main, null);
		// The inflated layout is added to mainlayout first, so the findViewById calls below can
		// find its children.
		mainlayout.addView(mainView);

		score_text = (TextView) findViewById(R.id.doctorlicenceauth_main_score_text);

		et_username = (EditText) findViewById(R.id.doctorlicenceauth_main_username);

		actv_hospital = (Button) findViewById(R.id.doctorlicenceauth_actv_hospital);
		actv_hospital.setOnClickListener(this);
		spin_hospdepartments = (Spinner) findViewById(R.id.doctorlicenceauth_main_spinner_medical);
		childSpecialLayout = (LinearLayout) findViewById(R.id.doctorlicenceauth_main_child_medicalspeciality_layout);
		// Stays hidden until a department with sub-departments is selected or the saved speciality
		// is itself a sub-department.
		childSpecialLayout.setVisibility(View.GONE);
		spin_childDepart = (Spinner) findViewById(R.id.doctorlicenceauth_main_spinner_medical2);
		spin_position = (Spinner) findViewById(R.id.doctorlicenceauth_main_spinner_position);
		edit_doctorLicenceNum = (EditText) findViewById(R.id.doctorlicenceauth_et_licence);
		// Fills the department and position spinners and makes this activity their selection
		// listener.
		setSpinnerViewContent();

		photoBtn = (Button) findViewById(R.id.doctorlicenceauth_main_btn_photo);
		photoBtn.setOnClickListener(this);

		phoneImage = (ImageView) findViewById(R.id.doctorlicenceauth_main_imageview);

		submitBtn = (Button) findViewById(R.id.doctorlicenceauth_main_btn_submit);
		submitBtn.setOnClickListener(this);

	}

	/**
	 * Prefills the form from a saved profile. An empty speciality or position string maps to id 0;
	 * a non-numeric one makes Integer.valueOf throw NumberFormatException.
	 */
	public void SetUserInfo(UserInfoVO user) {
		if (user == null)
			return;
		int hospdepartmentId;
		boolean isChild;
		String hospdepartName;
		et_username.setText(user.getTruename());// 真实姓名
		actv_hospital.setText(user.getHospital());

		if (user != null && user.getMediacalspeciality() != null
				&& !"".equals(user.getMediacalspeciality())) {
			hospdepartmentId = Integer.valueOf(user
					.getMediacalspeciality());
		} else {
			hospdepartmentId = 0;
		}
		// A saved sub-department needs both spinners set, the parent by name and the child list
		// rebuilt for that parent; a top-level id only sets the department spinner.
		isChild = UserManagerUtil.getInstance().isChildItem(mcontext,
				hospdepartmentId);
		if (!isChild) {
			hospdepartName = UserManagerUtil.getInstance()
					.getHospitalSpecialityNameByID(mcontext, hospdepartmentId);
			FragmentUtil.getInstance().setSpinnerValue(spin_hospdepartments,
					hospitalDepartments, hospdepartName);// 科别

		} else {
			// Applied only while the child layout is still hidden, so the child list is built once
			// here.
			if (childSpecialLayout.getVisibility() != View.VISIBLE) {
				childSpecialLayout.setVisibility(View.VISIBLE);
				int parentId = UserManagerUtil.getInstance().getParentItem(
						mcontext, hospdepartmentId);
				// 加载小专业选择与赋值
				initParentMedicalSpecialityID=parentId;
				hospitalChildDepartments = userManagerUtil.getHospitalSpeciality(mcontext,
						parentId);
				setSpinnerAdapter(mcontext, hospitalChildDepartments,
						spin_childDepart);
				hospdepartName = UserManagerUtil.getInstance()
						.getHospitalSpecialityNameByID(mcontext,
								hospdepartmentId);
				FragmentUtil.getInstance().setSpinnerValue(spin_childDepart,
						hospitalChildDepartments, hospdepartName);

				// The department spinner shows the parent's name, looked up from the child id.
				String specialityName = UserManagerUtil.getInstance()
						.getParentHospitalName(mcontext, hospdepartmentId);
				FragmentUtil.getInstance().setSpinnerValue(
						spin_hospdepartments, hospitalDepartments,
						specialityName);

			}

		}
		// This local shadows the positionId field; the field is set afterwards by onItemSelected
		// when the position spinner reports the selection.
		int positionId;
		if (user.getPosition() != null && !"".equals(user.getPosition())) {
			positionId = Integer.valueOf(user.getPosition());
		} else {
			positionId = 0;
		}
		String positionName = UserManagerUtil.getInstance()
				.getUserPositionByID(mcontext, positionId);
		FragmentUtil.getInstance().setSpinnerValue(spin_position,
				userPositionItemName, positionName);

		edit_doctorLicenceNum.setText(user.getDoctorlicencenum());

	}

	/**
	 * Arrays are fetched first because setSpinnerAdapter and later SetUserInfo both read them.
	 */
	private void setSpinnerViewContent() {
		hospitalDepartments = userManagerUtil.getHospitalSpeciality(mcontext);
		userPositionItemName = userManagerUtil.getUserPosition(mcontext);

		setSpinnerAdapter(mcontext, hospitalDepartments, spin_hospdepartments);
		setSpinnerAdapter(mcontext, userPositionItemName, spin_position);

	}

	/**
	 * Every spinner passed here gets this activity as listener, and onItemSelected tells them
	 * apart by the parent view.
	 */
	public void setSpinnerAdapter(Context mcontext, Object[] Strs,
			Spinner spinner) {
		// 更新视图内容
		ArrayAdapter adapter = FragmentUtil.getInstance().getAdapter(mcontext,
				Strs);

		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(actv_hospital)) {
			// The dialog receives the hospital button; submission reads the hospital name from
			// that button's text.
			new HospitalShowDialog(mcontext, actv_hospital).show();
		} else if (v.equals(photoBtn)) {
			LoadSysSoft loadSysSoft = new LoadSysSoft();
			// The target path is stored before launching the camera so onActivityResult knows
			// which file the capture wrote.
			cameraPicturePath = loadSysSoft.getPicFilePath();
			loadSysSoft.getImageFromCamera(mcontext, cameraPicturePath);

		} else if (v.equals(leftButton)) {
			FinishActivity();
		}

		else if (v.equals(submitBtn)) {
			// Analytics event recorded on every submit press, even when validation then fails.
			EpStatisticsUtility.UMengAgentOnEventForScore(mcontext, "医师资格提交认证");
			String trueName = et_username.getText().toString().trim();
			String hosptialName = actv_hospital.getText().toString().trim();
			doctorLicenceNum = edit_doctorLicenceNum.getText().toString()
					.trim();
			// Checks run in this order and only the first failure is shown; trimmed text is never
			// null, so the empty and Chinese-character tests decide. For example, a name of "John"
			// has no Chinese characters and shows selectItemName[10].
			if (trueName == null || "".equals(trueName)
					|| !PatternUtil.getInstance().checkContainChinese(trueName)) {
				showAlert(mcontext, selectItemName[10]);
			} else if (hosptialName == null || "".equals(hosptialName)) {
				showAlert(mcontext, selectItemName[3]);
			} else if (mediacalspecialityId == 0) {
				showAlert(mcontext, selectItemName[1]);
			} else if (positionId == 0) {
				showAlert(mcontext, selectItemName[0]);
			} else if (!PatternUtil.getInstance().checkDoctorLicenceStr(
					doctorLicenceNum)) {
				showAlert(mcontext, selectItemName[9]);
			} else if (picturePath == null || "".equals(picturePath)) {
				showAlert(mcontext, selectItemName[8]);
			} else {
				// All checks passed; the task is built with the saved profile's user id and
				// started at once.
				UpLoadFileToServiceAsyncTask(userInfo.getId(), trueName,
						positionId, mediacalspecialityId, hosptialName,
						doctorLicenceNum, picturePath).execute();
			}

		}
	}

	/**
	 * 对话框显示警告信息
	 * 
	 * @param message
	 */
	public void showAlert(Context context, String message) {
		// Shows a dialog titled "提示" with the given message.
		UserManageConstantDialog.showInfoDialog(context, "提示", message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		// Handles only request code 2, and only after the photo button has stored a capture path
		// in cameraPicturePath.
		if (resultCode == RESULT_OK && requestCode == 2 && cameraPicturePath != null) {
			picturePath = cameraPicturePath;

			// The image is compressed, rotated upright if needed, then saved back over the same
			// file, so the uploaded file matches the preview. For example, ORIENTATION_ROTATE_90
			// gives angle 90, and the rotated bitmap swaps width and height.
			Bitmap bitmap = ImageUtil.getCompressImageByFilePath(mcontext,
					picturePath);
			int angle = getExifOrientation(picturePath);
			if (angle != 0 && bitmap != null) {
				Matrix matrix = new Matrix();
				matrix.postRotate(angle);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			ImageUtil.saveBitmap(picturePath, bitmap);
			if (bitmap != null) {
				phoneImage.setImageBitmap(bitmap);
			} else {
				Toast.makeText(mcontext, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/* 获取拍照后的图片的旋转角度 */
	private static int getExifOrientation(String filepath) {
		// Orientation values other than the three rotations, including normal, flipped or missing
		// tags, leave the result at 0.
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			// no EXIF data; treat as unrotated
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					-1);
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			}
		}
		return degree;
	}

	@Override
	protected void onResume() {
		// Delegates resume handling to the base activity's static helper.
		super.onStaticResume(this, null);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Requests a garbage collection on top of the default low-memory handling.
		System.gc();
	}

	@Override
	protected void onPause() {
		// Delegates pause handling to the base activity's static helper.
		super.onStaticPause(this, null);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (spin_hospdepartments.equals(parent)) {
			String departmentName = (String) parent.getSelectedItem();
			mediacalspecialityId = userManagerUtil.getHospitalSpecialityIdByName(mcontext,
					departmentName);

			// When the department spinner lands on the parent id loaded by SetUserInfo, the child
			// list is not rebuilt, so the child list and child selection SetUserInfo set are kept.
			// Any other department rebuilds or hides the child list, and from then on every
			// department, the restored parent included, rebuilds it.
			if (initParentMedicalSpecialityID != mediacalspecialityId) {
				// Cleared so the restored parent is protected from a rebuild only once.
				initParentMedicalSpecialityID = 0;
				boolean hasChildItem = userManagerUtil.hasChildItem(mcontext,
						mediacalspecialityId);
				if (hasChildItem) {
					childSpecialLayout.setVisibility(View.VISIBLE);
					hospitalChildDepartments = userManagerUtil.getHospitalSpeciality(
							mcontext, mediacalspecialityId);
					setSpinnerAdapter(mcontext, hospitalChildDepartments,
							spin_childDepart);

				} else {
					childSpecialLayout.setVisibility(View.GONE);
				}
			}
		} else if (spin_childDepart.equals(parent)) {
			String departmentName = (String) parent.getSelectedItem();
			// The child spinner may report no item, for example while its list is empty, so the id
			// is only replaced when a name exists.
			if (departmentName != null) {
				mediacalspecialityId = userManagerUtil.getHospitalSpecialityIdByName(
						mcontext, departmentName);
			}
		} else if (spin_position.equals(parent)) {
			String positionName = (String) parent.getSelectedItem();
			positionId = userManagerUtil.getUserPositionId(mcontext, positionName);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Repeats the same id lookups as onItemSelected but never touches the child list.
		if (spin_hospdepartments.equals(parent)) {
			String departmentName = (String) parent.getSelectedItem();
			mediacalspecialityId = userManagerUtil.getHospitalSpecialityIdByName(mcontext,
					departmentName);

		} else if (spin_childDepart.equals(parent)) {
			String departmentName = (String) parent.getSelectedItem();
			if (departmentName != null) {
				mediacalspecialityId = userManagerUtil.getHospitalSpecialityIdByName(
						mcontext, departmentName);
			}
		} else if (spin_position.equals(parent)) {
			String positionName = (String) parent.getSelectedItem();
			positionId = userManagerUtil.getUserPositionId(mcontext, positionName);
		}
	}

	/**
	 * Builds but does not start the task; onClick calls execute. The form values are captured as
	 * final parameters, so later edits do not affect a running upload.
	 */
	private EPocketAsyncTask UpLoadFileToServiceAsyncTask(final int userId,
			final String trueName, final int positionId,
			final int mediacalSpecialityId, final String hospital,
			final String doctorLicenceNum, final String filePath) {
		EPocketAsyncTask epocketAsyncTask = EPocketAsyncTask
				.getNetTaskInstance(mcontext, true);
		epocketAsyncTask.setNewResultObjectVO(true);
		epocketAsyncTask
				.setEpocketAsyncInter(new EPocketAsyncTask.EpocketAsyncTaskInterface() {

					@Override
					public String epocketDoInBackground(String... params) {
						String returnObjectNumber = null;
						String sessionkey = UserInfoShareprefrence
								.getInstance(mcontext).getLocalSessionKey();
						// Without a stored session key no request is sent and the background step
						// returns null.
						if (sessionkey != null) {
							returnObjectNumber = NetDataFromService
									.getInstance(mcontext).UploadFileFromService(
											sessionkey, userId, trueName,
											positionId, mediacalSpecialityId,
											hospital, doctorLicenceNum,
											filePath);
						}
						return returnObjectNumber;
					}

					@Override
					public void epocketOnPostExecuteSuccessResult(BaseObjectVO result) {
						EpStatisticsUtility.onEvent(mcontext, "医师执业认证界面",
								"提交申请成功");
						// 提交申请
						String returnData = result.getObj();
						if (returnData != null) {

							Toast.makeText(mcontext, returnData,
									Toast.LENGTH_SHORT).show();
						}
						DoctorLicenceAuthActivity.this.finish();
					}

					@Override
					public void epocketAfterFinishTask() {
					}
				});

		return epocketAsyncTask;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 返回到上一个界面
	private void FinishActivity() {
		// Returns the original intent with RESULT_OK before closing, then plays the left-push
		// transition.
		setResult(RESULT_OK, homeIntent);
		finish();
		TransitionUtility.LeftPushInTrans(this);
	}

	/*
	 * 返回时处理方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event of a press closes the screen; repeats are ignored. The method
		// returns false for every key and never calls super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			FinishActivity();
		}
		return false;
	}
}
