/*
 * Tests the help center, the questionnaire and the passenger-flow screen against the local
 * backend. A help row opens its question and answer, and the back button changes background on
 * press and release before closing the screen. The questionnaire keeps choices across rebuilt
 * rows, and each submit produces the toast checked here: success, failure when the server cannot
 * be reached, and success again with no questions. The passenger-flow video button shows a
 * not-yet-open toast, and back finishes the screen.
 */
package com.sylarix.lsintelligenttourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylarix.lsintelligenttourism.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** 帮助中心，问卷调查，客流引导 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndSurveyTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void helpListOpensQuestionWithAnswer() throws Exception {
		BzzxActivity activity = Backend.launch(BzzxActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.lv_questions);
		Backend.waitForRows(list, 2);
		Backend.clickRow(list, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		BzzxxqActivity detail = Robolectric.buildActivity(BzzxxqActivity.class, intent).setup().get();
		assertEquals("门票可以在哪里购买？", Backend.text(detail, R.id.tv_question));
		assertEquals("景区大门售票处和游客中心均可购买。", Backend.text(detail, R.id.tv_answer));

		// 返回键按下时换背景，点击后关闭界面
		Button back = (Button) detail.findViewById(R.id.btn_backSpace);
		long t = SystemClock.uptimeMillis();
		// ACTION_DOWN sets pre_down, and ACTION_UP restores pre_ and leads to a click.
		back.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(R.drawable.pre_down, shadowOf(back.getBackground()).getCreatedFromResId());
		back.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(R.drawable.pre_, shadowOf(back.getBackground()).getCreatedFromResId());
		// The click from the touch is posted rather than run at once, so the looper has to run
		// before finishing is visible.
		Backend.advance(0);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void newestQuestionnaireKeepsChoicesAndSubmitsEveryAnswer() throws Exception {
		WjdcActivity activity = Backend.launch(WjdcActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.lv_questions);
		Backend.waitForRows(list, 3);
		assertEquals("游客满意度调查", Backend.text(activity, R.id.tv_subject_content));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("您对景区环境是否满意？", ((TextView) row.findViewById(R.id.listitem_question)).getText());
		// Option 4 of each question has the label checked here.
		assertEquals("不满意", ((RadioButton) row.findViewById(R.id.rb_answer4)).getText());
		((RadioButton) row.findViewById(R.id.rb_answer2)).setChecked(true);
		((RadioButton) list.getAdapter().getView(2, null, list).findViewById(R.id.rb_answer4)).setChecked(true);
		// 滚动后重新生成的行保留选择
		View again = list.getAdapter().getView(0, null, list);
		assertEquals(R.id.rb_answer2, ((RadioGroup) again.findViewById(R.id.rg_question)).getCheckedRadioButtonId());

		// Clearing the log makes entry 0 for the "answer" tag come from this submit.
		ShadowLog.clear();
		activity.findViewById(R.id.btn_submit).performClick();
		Backend.waitFor(() -> "数据提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// One indexed pair per question. The answer is the checked option number: 2 for
		// rb_answer2, 0 for the unanswered second question, 4 for rb_answer4.
		assertEquals("tSinoCompAnswers[0].qid=q2a&tSinoCompAnswers[0].answer=2&tSinoCompAnswers[1].qid=q2b"
				+ "&tSinoCompAnswers[1].answer=0&tSinoCompAnswers[2].qid=q2c&tSinoCompAnswers[2].answer=4",
				ShadowLog.getLogsForTag("answer").get(0).msg);

		// 后台连不上时提示提交失败
		AppConfig.getInstance().setServerIP("http://127.0.0.1:9");
		try {
			activity.findViewById(R.id.btn_submit).performClick();
			Backend.waitFor(() -> "数据提交失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restored in finally, so later tests are not left pointing at the refusing port even
			// if the wait times out.
			AppConfig.getInstance().setServerIP("");
		}

		// 没有题目的问卷也能提交
		activity.response("get", "[]");
		activity.findViewById(R.id.btn_submit).performClick();
		Backend.waitFor(() -> "数据提交成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void passengerFlowScreenHasNoVideoYetAndGoesBack() {
		KlydActivity activity = Backend.launch(KlydActivity.class);
		// The video button only shows a toast; no screen is started.
		activity.findViewById(R.id.btn_tomedia).performClick();
		assertEquals("暂未开放视频功能", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.btn_backSpace).performClick();
		assertTrue(activity.isFinishing());
	}
}
