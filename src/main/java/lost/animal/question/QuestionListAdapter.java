/*
 * Adapts the activity's question list to ListView rows that show a title and the first ten
 * characters of a date. It keeps the list by reference, so rows the owner adds appear once it
 * calls notifyDataSetChanged.
 */
package lost.animal.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lost.animal.main.R;

public class QuestionListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private int layout;
	private ArrayList<Question> question_ArrayList;
	private TextView question_date;
	private TextView question_title;
	private Question question;
	
	public QuestionListAdapter(Context context, int layout, ArrayList<Question> data){
		this.layout=layout;
		this.question_ArrayList=data;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return this.question_ArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.question_ArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row is rebound in place; only a missing one is inflated.
		if (convertView==null){	
			convertView=inflater.inflate(layout, null);
		}		
		question_title=(TextView)convertView.findViewById(R.id.question_listrow_title);
		question_date=(TextView)convertView.findViewById(R.id.question_listrow_date);
		
		question=question_ArrayList.get(position);
		question_title.setText(question.getQuestion_title());
		// Every date string must have at least 10 characters; a shorter one throws here.
		question_date.setText(question.getQuestion_date().substring(0, 10));
		return convertView;
	}

}
