/*
 * Checks the SdkManager calls a game makes for a logged-in account. Each call answers through a
 * callback that appends a text such as "bind_phone 0" to answers, and the test waits for that
 * text. An invitation code is taken by one account and bound by another across account switches,
 * and the bind then shows in the inviter's detail. The face switch is asked again until a role
 * report has landed. Language switching is checked on the login button's text and on SdkConfig's
 * language.
 */
package com.pellatro.sdk.common;

import static com.pellatro.sdk.Background.await;
import static org.junit.Assert.assertEquals;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.common.callback.IQdFaceSwitchCallback;
import com.pellatro.sdk.main.QdSdkManager;
import com.pellatro.sdk.common.callback.IQdInvitationCallback;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.InvitationBindInfoBean;
import com.pellatro.sdk.entity.InvitationCodeInfoBean;
import com.pellatro.sdk.entity.InvitationDetailInfoBean;
import com.pellatro.sdk.entity.RoleInfoBean;
import com.pellatro.sdk.feature.languages.Languages;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** What the game asks of a logged-in account: bind-phone status, invitations, role report, face switch; language. */
public class SdkManagerServicesTest extends SdkTestBase {

    /**
     * Callback answers in arrival order; awaitAnswer clears the list after a match, so an earlier
     * answer cannot satisfy a later wait in the same test.
     */
    private final List<String> answers = new ArrayList<>();

    private void awaitAnswer(String expected) throws Exception {
        // Waits until the expected text is present; the clear that follows also drops any other
        // answers that arrived meanwhile.
        await(() -> answers.contains(expected));
        answers.clear();
    }

    @Test
    public void bindPhoneStatusAndInvitationCodeBindAndStatistic() throws Exception {
        registerMember("quin", "pw", "q@example.com");
        // A fresh member has no phone bound, and the answer reports that as "0".
        SdkManager.getInstance().getBindPhoneStatus(new com.pellatro.sdk.common.callback.IQdBindPhoneCallback() {
            public void success(String bindPhone) { answers.add("bind_phone " + bindPhone); }
            public void fail(String message) { answers.add("fail " + message); }
        });
        awaitAnswer("bind_phone 0");

        // One invitation callback, set once, serves all three invitation requests; the bean type
        // passed to getInvitation decides which pair of methods answers.
        SdkManager.getInstance().setInvitationCallback(new IQdInvitationCallback() {
            public void getcodesuccess(String code) { answers.add("code " + code); }
            public void getcodefail(String message) { answers.add("fail " + message); }
            public void getbindsuccess(boolean result) { answers.add("bind " + result); }
            public void getbindfail(String message) { answers.add("fail " + message); }
            public void getdetailsuccess(String amount, String people) { answers.add("detail " + amount + "/" + people); }
            public void getdetailfail(String message) { answers.add("fail " + message); }
        });
        SdkManager.getInstance().getInvitation(new InvitationCodeInfoBean());
        await(() -> !answers.isEmpty());
        // The first answer should be the code answer; stripping the five-character "code " prefix
        // leaves the bare code.
        String code = answers.remove(0).substring("code ".length());

        SdkManager.getInstance().switchAccount();
        // A second member binds quin's code; the same account binding it a second time is refused.
        registerMember("ryn", "pw", "r@example.com");
        InvitationBindInfoBean bind = new InvitationBindInfoBean();
        bind.setCode(code);
        SdkManager.getInstance().getInvitation(bind);
        awaitAnswer("bind true");
        SdkManager.getInstance().getInvitation(bind);
        awaitAnswer("fail invitation code cannot be bound");

        SdkManager.getInstance().switchAccount();
        // Back as quin, the detail reads "0/1": amount 0 and one invited person.
        click(R.id.main_member);
        type(R.id.member_account, "quin");
        type(R.id.member_password, "pw");
        click(R.id.member_login_in);
        awaitLogin();
        SdkManager.getInstance().getInvitation(new InvitationDetailInfoBean());
        awaitAnswer("detail 0/1");
    }

    @Test
    public void faceSwitchKnowsTheRoleOnlyAfterTheRoleReport() throws Exception {
        registerMember("sol", "pw", "s@example.com");
        IQdFaceSwitchCallback face = new IQdFaceSwitchCallback() {
            public void success(String faceStatus, String btnStatus, int num) { answers.add(faceStatus + "/" + btnStatus + "/" + num); }
            public void fail(String message) { answers.add("fail " + message); }
        };
        // Before any role report, the switch answers 0/0/0.
        SdkManager.getInstance().doFaceSwitch("r1", "3", face);
        awaitAnswer("0/0/0");
        // Asked of QdSdkManager itself, the switch answers the callback given there.
        QdSdkManager.getInstance().doFaceSwitch("r1", "3", new IQdFaceSwitchCallback() {
            public void success(String faceStatus, String btnStatus, int num) { answers.add("direct " + faceStatus); }
            public void fail(String message) { answers.add("fail " + message); }
        });
        awaitAnswer("direct 0");

        RoleInfoBean role = new RoleInfoBean();
        role.setServerId("s1");
        role.setServerName("One");
        role.setRoleId("r1");
        role.setRoleName("Sol");
        role.setRoleLevel("3");
        role.setReportType(RoleInfoBean.ReportType.CREATE_ROLE);
        SdkManager.getInstance().reportRoleInfo(role);
        // The report and the switch go out side by side: ask again until the report has landed.
        SdkManager.getInstance().doFaceSwitch("r1", "3", face);
        // On each poll, a stale 0/0/0 answer is removed and the switch is asked again; the wait
        // ends once a 1/1/1 answer has arrived.
        await(() -> {
            if (answers.remove("0/0/0")) {
                SdkManager.getInstance().doFaceSwitch("r1", "3", face);
            }
            return answers.contains("1/1/1");
        });
    }

    @Test
    public void languageSwitchChangesTheScreensAndTheLanguageSent() throws Exception {
        // switchLanguage changes both the screen text and the language SdkConfig sends: CHINESE
        // gives "zh" and DEFAULT gives "en". login() is called again after each switch so the
        // screens are rebuilt in the new language.
        SdkManager.getInstance().switchLanguage(Languages.CHINESE);
        SdkManager.getInstance().login();
        click(R.id.main_member);
        assertEquals("登录", text(R.id.member_login_in));
        assertEquals("zh", SdkConfig.getLanguage());

        // Traditional Chinese shows a different login word than simplified Chinese.
        SdkManager.getInstance().switchLanguage(Languages.CHINESE_TAIWAN);
        SdkManager.getInstance().login();
        click(R.id.main_member);
        assertEquals("登入", text(R.id.member_login_in));

        SdkManager.getInstance().switchLanguage(Languages.DEFAULT);
        SdkManager.getInstance().login();
        click(R.id.main_member);
        assertEquals("Log in", text(R.id.member_login_in));
        assertEquals("en", SdkConfig.getLanguage());
    }
}
