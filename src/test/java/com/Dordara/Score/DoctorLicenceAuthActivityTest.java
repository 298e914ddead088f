package com.Dordara.Score;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.Dordara.R;
import com.TeldeRex.VO.UserInfoVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The licence check screen: shows the score and the user's details handed in, with the
 * department, its sub-speciality and the title picked from the user's ids.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorLicenceAuthActivityTest {

    @Test
    public void showsTheUsersDetailsInItsPickers() {
        UserInfoVO user = new UserInfoVO();
        user.setId(7);
        user.setTruename("张医生");
        user.setHospital("协和医院");
        user.setMediacalspeciality("101");
        user.setPosition("2");
        user.setDoctorlicencenum("110101");
        Bundle bundle = new Bundle();
        bundle.putString("Score", "50");
        bundle.putSerializable("UserInfoVO", user);
        Intent intent = new Intent().putExtra("UserInfoVOBundle", bundle);
        DoctorLicenceAuthActivity activity = Robolectric.buildActivity(DoctorLicenceAuthActivity.class, intent).setup().get();

        assertEquals("50", text(activity, R.id.doctorlicenceauth_main_score_text));
        assertEquals("张医生", text(activity, R.id.doctorlicenceauth_main_username));
        assertEquals("协和医院", text(activity, R.id.doctorlicenceauth_actv_hospital));
        assertEquals("110101", text(activity, R.id.doctorlicenceauth_et_licence));
        assertEquals("内科", selected(activity, R.id.doctorlicenceauth_main_spinner_medical));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.doctorlicenceauth_main_child_medicalspeciality_layout).getVisibility());
        assertEquals("心血管内科", selected(activity, R.id.doctorlicenceauth_main_spinner_medical2));
        assertEquals("主治医师", selected(activity, R.id.doctorlicenceauth_main_spinner_position));
    }

    private static String text(DoctorLicenceAuthActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object selected(DoctorLicenceAuthActivity activity, int id) {
        return ((Spinner) activity.findViewById(id)).getSelectedItem();
    }
}
