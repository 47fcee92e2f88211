/*
 * Shows a search box, inflating its layout into itself, and exposes the text typed so far. A
 * listener for search and autocomplete events can be stored through setSearchViewListener.
 */
package com.norrono.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norrono.xhzww.R;

public class View_HintSearch extends LinearLayout implements View.OnClickListener{
	private ImageView mSearch;
	private EditText inputEdit;
	private ListView lvTips;
	private Context mContext;
	private ArrayAdapter<String> mHintAdapter;
	private SearchViewListener mListener;
	private ImageView ivDelete;

	    /**
	     * Callbacks for a submitted query and for text whose autocomplete hints need refreshing.
	     */
	    public interface SearchViewListener{
	        public void onSearch(String string);
	        public void onRefreshAutoComplete(String text);
	    }
	    
	    public void setSearchViewListener(SearchViewListener listener){
	        mListener = listener;
	    }
	    public View_HintSearch(Context context, AttributeSet attrs) {
			super(context, attrs);
			mContext = context;
			// Inflating with this as root attaches the layout's views as children, so findViewById
			// below finds the input field.
			LayoutInflater.from(context).inflate(
					R.layout.ui_button_hintsearech, this);
			inputEdit = (EditText) findViewById(R.id.search_et_input);
		}

		@Override
		public void onClick(View v) {
		}

		public String getEditText(){
			// Returns an empty string while nothing is typed.
			return inputEdit.getText().toString();
		}
}
