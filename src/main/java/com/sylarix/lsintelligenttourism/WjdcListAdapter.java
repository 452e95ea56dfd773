/*
 * Binds each question map to a row with a title and four radio buttons, and submits the chosen
 * answers to the server. The constructor sizes answerNo from the list and wires the submit button.
 * Each row's MyAdapterListener records a choice twice: in answerNo by position, which answer()
 * uses to build the request, and in mapQuestion by question text, which getView uses to re-check
 * the button when the row is rebuilt. response() reports whether the submission reply came back.
 */
package com.sylarix.lsintelligenttourism;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.lsintelligenttourism.util.AppConfig;
import com.sylarix.lsintelligenttourism.util.ProgressDialogUtils;
import com.sylarix.lsintelligenttourism.webConnectProvider.ICallbackHandler;
import com.sylarix.lsintelligenttourism.webConnectProvider.WebServiceProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WjdcListAdapter extends BaseAdapter implements ICallbackHandler {

	private LayoutInflater listContainer;
	private List<Map<String, Object>> listItems;

	/**
	 * Maps question text to the chosen option as "1" to "4".
	 */
	private Map<String,String> mapQuestion = new HashMap<String, String>();
	private Context mContext;
	/**
	 * One slot per row, where 0 means unanswered. It is sized once from getCount() here, so the
	 * list must already be filled when the adapter is created.
	 */
	private int[] answerNo;
	private Button btnSubmit = null;

	public WjdcListAdapter(Context context, List<Map<String, Object>> txt, Button bt) {
        mContext = context;
		listContainer = LayoutInflater.from(context);
		listItems = txt;
		answerNo = new int[getCount()];
		btnSubmit = bt;

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProgressDialogUtils.show(mContext, "", "正在提交数据...", true);
                // The query from answer() is appended to the URL, and this adapter receives the
                // reply in response().
                String strUrl = AppConfig.getInstance().getServerIP() + "/app/appQuestionnaire/saveAnswers.do?" + answer();
                WebServiceProvider serviceProvider=new WebServiceProvider("get",null,strUrl,WjdcListAdapter.this);
                serviceProvider.execute();
			}
		});
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListItemView listItem = new ListItemView();
		// A fresh row is inflated on every call and convertView is ignored, so each row gets its
		// own views and listener.
		convertView = listContainer.inflate(R.layout.layout_simpleadapter_wjdc,
				null);
		listItem.tvQuestion = (TextView) convertView
				.findViewById(R.id.listitem_question);
		listItem.rgQuestion = (RadioGroup) convertView
				.findViewById(R.id.rg_question);
		listItem.rbAnswer1 = (RadioButton) convertView
				.findViewById(R.id.rb_answer1);
		listItem.rbAnswer2 = (RadioButton) convertView
				.findViewById(R.id.rb_answer2);
		listItem.rbAnswer3 = (RadioButton) convertView
				.findViewById(R.id.rb_answer3);
		listItem.rbAnswer4 = (RadioButton) convertView
				.findViewById(R.id.rb_answer4);

		convertView.setTag(listItem);

        String strQuestion = (String)listItems.get(position).get("question");
		listItem.tvQuestion.setText(strQuestion);
        // Keys answer0 to answer3 fill the four buttons. A missing key casts to null and sets null
        // text.
        String strAnswer1 = (String)listItems.get(position).get("answer0");
		listItem.rbAnswer1.setText(strAnswer1);
        String strAnswer2 = (String)listItems.get(position).get("answer1");
		listItem.rbAnswer2.setText(strAnswer2);
        String strAnswer3 = (String)listItems.get(position).get("answer2");
		listItem.rbAnswer3.setText(strAnswer3);
        String strAnswer4 = (String)listItems.get(position).get("answer3");
		listItem.rbAnswer4.setText(strAnswer4);

		// restore the previously chosen answer for this question
		if (mapQuestion.containsKey(strQuestion)) {
			// check() runs before any listener is attached to this new group, so restoring a
			// choice does not call back into MyAdapterListener.
			if (mapQuestion.get(strQuestion).equals("1")) {
				listItem.rgQuestion.check(listItem.rbAnswer1.getId());
            }
			if (mapQuestion.get(strQuestion).equals("2")) {
				listItem.rgQuestion.check(listItem.rbAnswer2.getId());
            }
			if (mapQuestion.get(strQuestion).equals("3")) {
				listItem.rgQuestion.check(listItem.rbAnswer3.getId());
            }
			if (mapQuestion.get(strQuestion).equals("4")) {
				listItem.rgQuestion.check(listItem.rbAnswer4.getId());
            }
		}

		MyAdapterListener listener = new MyAdapterListener(position, listItem);
		listItem.rgQuestion.setOnCheckedChangeListener(listener);
		return convertView;
	}
	/**
	 * Builds the submit query with one qid/answer pair per row, in list order. For example, ids
	 * "a" and "b" with only the first answered as option 2 give
	 * tSinoCompAnswers[0].qid=a&tSinoCompAnswers[0].answer=2&tSinoCompAnswers[1].qid=b&tSinoCompAnswers[1].answer=0.
	 * With no questions the query is empty.
	 */
	private String answer(){
		// Returning early avoids reading listItems.get(0) and answerNo[0] on an empty list.
		if (getCount() == 0) {
			return "";
		}
        // The first pair has no leading "&". The loop adds the rest with one.
        String strRet = "tSinoCompAnswers[0].qid=" + listItems.get(0).get("id") + "&tSinoCompAnswers[0].answer=" + answerNo[0];
		for (int i=1;i<getCount();i++){
            strRet += "&tSinoCompAnswers[" + i + "].qid=" + listItems.get(i).get("id") + "&tSinoCompAnswers[" + i + "].answer=" + answerNo[i];
		}
        Log.i("answer",strRet);
		return  strRet;
	}

	/**
	 * Holds the views of one inflated row and is stored as that row's tag.
	 */
	public final class ListItemView { // 自定义控件集合
		public TextView tvQuestion;
		public RadioGroup rgQuestion;
		public RadioButton rbAnswer1;
		public RadioButton rbAnswer2;
		public RadioButton rbAnswer3;
		public RadioButton rbAnswer4;

	}

	/**
	 * Captures the row position and views at bind time, so a choice is recorded against the
	 * question shown in that row.
	 */
	public class MyAdapterListener implements RadioGroup.OnCheckedChangeListener {
		private int position;
		private ListItemView listItem;

		public MyAdapterListener(int pos, ListItemView liv) {
			position = pos;
			listItem = liv;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Looked up again from listItems by position, so the mapQuestion key matches the one
			// getView reads.
			String strQuestion = (String)listItems.get(position).get("question");
			// Each id maps to 1 to 4. A cleared group reports -1, which matches none of them, so
			// the earlier choice is kept.
			if (checkedId == listItem.rbAnswer1.getId()) {
				answerNo[position] = 1;
				mapQuestion.put(strQuestion,"1");
			}
			if (checkedId == listItem.rbAnswer2.getId()) {
				answerNo[position] = 2;
				mapQuestion.put(strQuestion,"2");
			}
			if (checkedId == listItem.rbAnswer3.getId()) {
				answerNo[position] = 3;
				mapQuestion.put(strQuestion,"3");
			}
			if (checkedId == listItem.rbAnswer4.getId()) {
				answerNo[position] = 4;
				mapQuestion.put(strQuestion,"4");
			}
		}
	}

    @Override
    public void response(String key, String response) {
        // A null or empty reply counts as a failed submission.
        if (response == null || response.isEmpty()) {
            ProgressDialogUtils.dismiss();
            Toast.makeText(mContext, "数据提交失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // Any non-empty reply under the "get" key is shown as a success, and its content is not
        // read.
        if (key.equals("get")) {
            ProgressDialogUtils.dismiss();
            Toast.makeText(mContext, "数据提交成功", Toast.LENGTH_SHORT).show();
        }
    }
}
