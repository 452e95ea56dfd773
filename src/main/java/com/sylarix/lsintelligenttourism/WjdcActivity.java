/*
 * Shows the newest questionnaire from the server as a list of questions to answer. onCreate wires
 * the back button, opens a progress dialog and starts a GET request with this activity as the
 * callback. response() picks the entry with the largest createDate, shows its name in the subject
 * view and flattens its questions into mContentsWjdc. It then hands that list and the submit
 * button to WjdcListAdapter, which takes over answering and submission.
 */
package com.sylarix.lsintelligenttourism;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.lsintelligenttourism.util.AppConfig;
import com.sylarix.lsintelligenttourism.util.ProgressDialogUtils;
import com.sylarix.lsintelligenttourism.webConnectProvider.ICallbackHandler;
import com.sylarix.lsintelligenttourism.webConnectProvider.WebServiceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//question list
public class WjdcActivity extends Activity implements ICallbackHandler {
	/**
	 * Created only after a reply with the "get" key arrives, so it stays null until then.
	 */
	private WjdcListAdapter mListWjdcAdapter;
	private ListView mlistWjdc;
	/**
	 * One map per question, with keys "question", "id" and "answer0", "answer1" and so on for each
	 * selection in server order.
	 */
	private List<Map<String, Object>> mContentsWjdc = new ArrayList<Map<String, Object>>();
	
	private Button btnSubmit = null;
	private TextView mTextSubject = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wjdc);
		final Button btnBack = (Button) findViewById(R.id.btn_backSpace);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		// Swaps the back button's background while it is pressed and restores it on release.
		btnBack.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btnBack.setBackgroundResource(R.drawable.pre_down);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btnBack.setBackgroundResource(R.drawable.pre_);

				}
				// Returning false leaves the touch unconsumed, so the click listener still runs
				// and finish() happens.
				return false;
			}
		});

		btnSubmit = (Button) findViewById(R.id.btn_submit);
        mTextSubject = (TextView)findViewById(R.id.tv_subject_content);

        // The dialog stays up until response() dismisses it on either the failure or the "get"
        // path.
        ProgressDialogUtils.show(this, "", "正在获取数据...", true);
        String strUrl = AppConfig.getInstance().getServerIP() + "/app/appQuestionnaire/queryQuestionsAndSelections.do";
        WebServiceProvider serviceProvider=new WebServiceProvider("get",null,strUrl,this);
   		serviceProvider.execute();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.xxfk, menu);
		return true;
	}

    @Override
    public void response(String key, String response) {
        // An empty or missing reply closes the dialog and stops before any parsing, so the list is
        // never built.
        if (response == null || response.isEmpty()){
            ProgressDialogUtils.dismiss();
            Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // Compared with the "get" string given to the provider as its first argument.
        if (key.equals("get")) {
            ProgressDialogUtils.dismiss();
           try {
               JSONArray jsonArrData = new JSONArray(response);
               mContentsWjdc.clear();
               int iPosition = 0;
               // Starts at 0, so an entry wins only with a createDate above 0. If none qualifies,
               // iPosition stays 0 and the first entry is used.
               long lNewCreateDate = 0;

               // pick the most recently created questionnaire
               for (int i = 0; i < jsonArrData.length(); i++) {
                   JSONObject jsonItem = jsonArrData.getJSONObject(i);

                   long lCreateDate = jsonItem.getLong("createDate");
                   // The strict comparison keeps the earlier entry on ties. For createDate values
                   // 100, 300, 300, iPosition ends at 1.
                   if (lNewCreateDate < lCreateDate) {
                       lNewCreateDate = lCreateDate;
                       iPosition = i;
                   }
               }
               // With an empty array this lookup throws JSONException, which lands in the catch
               // below.
               JSONObject jsonSubject = jsonArrData.getJSONObject(iPosition);
               Log.i("wjdc", jsonSubject.toString());
               String strId = jsonSubject.getString("id");
               String strSubjectName = jsonSubject.getString("name");
               mTextSubject.setText(strSubjectName);
               int iQCount = jsonSubject.getInt("qCount");
               JSONArray jsonArrQuestion = jsonSubject.getJSONArray("tSinoCompQuestion");

               for (int i = 0; i < jsonArrQuestion.length(); i++) {
                   Map<String, Object> map = new HashMap<String, Object>();

                   JSONObject jsonItem = jsonArrQuestion.getJSONObject(i);
                   String strQuestion = jsonItem.getString("title");
                   // Holds the question's own id, which answer() later sends as the qid.
                   strId = jsonItem.getString("id");

                   map.put("question", strQuestion);
                   map.put("id", strId);

                   JSONArray jsonArrAnswer = jsonItem.getJSONArray("tsinoCompSelections");

                   // A question with more than four selections still stores every answerN key, but
                   // the row layout only shows answer0 to answer3.
                   for (int j = 0; j < jsonArrAnswer.length(); j++) {
                       JSONObject jsonAnswer = jsonArrAnswer.getJSONObject(j);
                       String strSel = jsonAnswer.getString("selection");
                       map.put("answer" + j, strSel);
                   }

                   mContentsWjdc.add(map);
               }

           } catch (JSONException e) {
               // A parse failure partway through leaves the questions added so far in
               // mContentsWjdc.
               e.printStackTrace();
               Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
           }

            // Runs after the try/catch as well, so the adapter is built from whatever was parsed,
            // possibly an empty list.
            mlistWjdc = (ListView) findViewById(R.id.lv_questions);
            mListWjdcAdapter = new WjdcListAdapter(this, mContentsWjdc, btnSubmit);
            mlistWjdc.setAdapter(mListWjdcAdapter);
        }
    }


}
