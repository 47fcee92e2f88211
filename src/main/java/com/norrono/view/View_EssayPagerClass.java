/*
 * A fragment that shows one group of category tags as a stack of pages. newInstance stores the
 * group number in the arguments. onCreateView inflates the container and starts the "getClasses"
 * background task, which fetches the categories for that group. When the result arrives,
 * onAsyncTaskEnd first inflates enough pages for totalNum; each page appends its tinted tag views
 * to Mode. It then writes the arcList entries into Mode by index and hides the unused tags at the
 * end.
 */
package com.norrono.view;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.base.Base_Fragment;
import com.norrono.entities.Entity_DJson;
import com.norrono.net.Net_Client;
import com.norrono.xhzww.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类标签Fragment
 */
public class View_EssayPagerClass extends Base_Fragment {
    private ArrayList<String> EssayClasses = new ArrayList<>();
    /**
     * Holds the tag views of every inflated page in the order they were added. Index k receives
     * the k-th arcList entry, so the add order in the two page methods decides which tag shows
     * which category.
     */
    private List<View_ClickableTextView> Mode =  new ArrayList<View_ClickableTextView>();
    private View IncludeStoryChunks,IncludeEssayChunks;
    private LinearLayout Contents; //分类标签总布局LL
    private LayoutInflater inflater;
    private View ContentView;
    /**
     * The group sent to the server. It also picks the page layout: 0 uses the 11-tag essay page,
     * while 1 and 2 use the 8-tag story page.
     */
    private int pagerclass;
    private static TextView text;  //已弃用

    /** 分页显示标准生成
     * @param type 分类类型
     * @return
     */
    public static View_EssayPagerClass newInstance(final int type) {
        View_EssayPagerClass view_ep = new View_EssayPagerClass();//新建一个Fragment
        Bundle bundle = new Bundle(); //参数绑定
        // This key must match the one onCreateView reads back.
        bundle.putInt("pagerclass",type);

        view_ep.setArguments(bundle);
        view_ep.pagerclass = type;

        return view_ep;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取fragment的布局
        this.inflater = inflater;
        // A fragment the system recreates keeps only its arguments.
        pagerclass = getArguments().getInt("pagerclass");
        ContentView = inflater.inflate(R.layout.ui_fragment_class_essay,container,false);
        // initViews appends the page layouts to this container once the categories arrive.
        Contents = (LinearLayout)ContentView.findViewById(R.id.classes_content_s);
        //初始化数据
        initValue();

        return ContentView;
    }

    private void initValue(){
        // A fresh list for each created view, so the indexes start from the first tag of the new
        // layout.
        Mode = new ArrayList<>();
        // Both onAsyncTaskInBackground and onAsyncTaskEnd test for this task name, so renaming it
        // here needs the same change in both.
        executeAsyncTask("getClasses");
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object... params) throws Exception {
        if(taskName != null && taskName.equals("getClasses"))
            return Net_Client.GetEssayClass(pagerclass+"");
        return null;
    }

    @Override
    public void onAsyncTaskEnd(final String taskId, String taskName, Object[] params, Object result) {
        // A null result or an error head returns before any page is inflated, which leaves the
        // container empty.
        if(result == null) return;
        Entity_DJson data = (Entity_DJson)result;
        if (data.getHead().hasError())
            return;
        if (taskName.equals("getClasses")) {
            JSONObject json = data.getBody();
            int numValue = json.optInt("totalNum");
            // Pages are built from totalNum before arcList is read, so Mode already holds the tags
            // that the loop below indexes into.
            initViews(numValue);
            JSONArray arrayList = json.optJSONArray("arcList");
            if(arrayList != null) {
                for (int count = 0; count < arrayList.length(); count++) {
                    Mode.get(count).setBelong("classes");
                    Mode.get(count).setFlag(pagerclass);
                    // An "id" that is not a decimal integer makes Integer.valueOf throw
                    // NumberFormatException.
                    Mode.get(count).setmTypeId(Integer.valueOf(arrayList.optJSONObject(count).optString("id")));
                    Mode.get(count).setName(arrayList.optJSONObject(count).optString("typename"));
                    Mode.get(count).setText(arrayList.optJSONObject(count).optString("typename"));
                }
            }
            //隐藏末尾没有内容的标签
            for (int i = Mode.size() -1 ; i >= 0 && (Mode.get(i).getText() == null || Mode.get(i).getText().toString().equals("")); i--) {
                // Walks back from the last tag, hiding each one with no text, and stops at the
                // first tag that has text. For example, 23 categories on essay pages make 33 tags,
                // and the last 10 are hidden.
                Mode.get(i).setVisibility(View.GONE);
            }
        }
    }

    /** 子布局初始化
     * @param num 分类总数
     */
    private void initViews(int num){
        int i = 0;//最后一页余下的标签数
        int pageCol = 0;
        if(pagerclass == 0) {
            // Rounds up to whole pages: 23 categories give 23/11 + 1 = 3 pages, while 22 give
            // exactly 2.
            pageCol = num%11==0?num/11:num/11+1;
            i = num%11;
        }else{
            // Story pages hold 8 tags, so 16 categories give 2 pages and 17 give 3.
            pageCol = num%8==0?num/8:num/8+1;
            i = num%8;
        }
        for(int j =0;j < pageCol ; j++,i=0) {
            //按页加载分类布局
            if (pagerclass == 0) {
                // Inflated without a parent, so its layout params are supplied when it is added to
                // Contents.
                IncludeEssayChunks = inflater.inflate(R.layout.ui_include_essay_classes, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Must run before the next page is inflated, because it reads the tags through
                // IncludeEssayChunks and each new page replaces that field.
                initEssayChunkColor();
                Contents.addView(IncludeEssayChunks, lp);
            } else if(pagerclass == 1||pagerclass == 2){
                IncludeStoryChunks = inflater.inflate(R.layout.ui_include_story_classes,null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                initStoryChunkColor();
                Contents.addView(IncludeStoryChunks, lp);
            }
        }
    }

    private void initStoryChunkColor(){
        View_ClickableTextView ctv = (View_ClickableTextView) IncludeStoryChunks.findViewById(R.id.story_classes_1);
        // The tag background must be a GradientDrawable, otherwise this cast throws
        // ClassCastException.
        GradientDrawable grad = (GradientDrawable)ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_179));
        // The tags are appended in id order 1 to 8, so on the second page story_classes_1 becomes
        // Mode index 8 and shows arcList entry 8.
        Mode.add(ctv);
        ctv= (View_ClickableTextView) IncludeStoryChunks.findViewById(R.id.story_classes_2);
        grad = (GradientDrawable )ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_210));
        Mode.add(ctv);
        ctv= (View_ClickableTextView) IncludeStoryChunks.findViewById(R.id.story_classes_3);
        grad = (GradientDrawable )ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_311));
        Mode.add(ctv);
        ctv= (View_ClickableTextView) IncludeStoryChunks.findViewById(R.id.story_classes_4);
        grad = (GradientDrawable )ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_48));
        Mode.add(ctv);
        ctv= (View_ClickableTextView) IncludeStoryChunks.findViewById(R.id.story_classes_5);
        grad = (GradientDrawable )ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_56));
        Mode.add(ctv);
        ctv= (View_ClickableTextView) IncludeStoryChunks.findViewById(R.id.story_classes_6);
        grad = (GradientDrawable )ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_179));
        Mode.add(ctv);
        ctv= (View_ClickableTextView) IncludeStoryChunks.findViewById(R.id.story_classes_7);
        grad = (GradientDrawable )ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_210));
        Mode.add(ctv);
        ctv= (View_ClickableTextView) IncludeStoryChunks.findViewById(R.id.story_classes_8);
        grad = (GradientDrawable )ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_311));
        Mode.add(ctv);
    }

    private void initEssayChunkColor(){
        // Works like initStoryChunkColor but with eleven tags, each tinted and appended in id
        // order 1 to 11. On the second page essay_classes_1 is therefore index 11.
        View_ClickableTextView ctv = (View_ClickableTextView) IncludeEssayChunks.findViewById(R.id.essay_classes_1);
        GradientDrawable grad = (GradientDrawable)ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_179));
        Mode.add(ctv);
        ctv= (View_ClickableTextView) IncludeEssayChunks.findViewById(R.id.essay_classes_2);
        grad = (GradientDrawable )ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_210));
        Mode.add(ctv);
        ctv= (View_ClickableTextView) IncludeEssayChunks.findViewById(R.id.essay_classes_3);
        grad = (GradientDrawable )ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_311));
        Mode.add(ctv);
        ctv= (View_ClickableTextView) IncludeEssayChunks.findViewById(R.id.essay_classes_4);
        grad = (GradientDrawable )ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_48));
        Mode.add(ctv);
        ctv= (View_ClickableTextView) IncludeEssayChunks.findViewById(R.id.essay_classes_5);
        grad = (GradientDrawable )ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_56));
        Mode.add(ctv);
        ctv= (View_ClickableTextView) IncludeEssayChunks.findViewById(R.id.essay_classes_6);
        grad = (GradientDrawable )ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_56));
        Mode.add(ctv);
        ctv= (View_ClickableTextView) IncludeEssayChunks.findViewById(R.id.essay_classes_7);
        grad = (GradientDrawable )ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_179));
        Mode.add(ctv);
        ctv= (View_ClickableTextView) IncludeEssayChunks.findViewById(R.id.essay_classes_8);
        grad = (GradientDrawable )ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_48));
        Mode.add(ctv);
        ctv= (View_ClickableTextView) IncludeEssayChunks.findViewById(R.id.essay_classes_9);
        grad = (GradientDrawable )ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_179));
        Mode.add(ctv);
        ctv= (View_ClickableTextView) IncludeEssayChunks.findViewById(R.id.essay_classes_10);
        grad = (GradientDrawable )ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_210));
        Mode.add(ctv);
        ctv= (View_ClickableTextView) IncludeEssayChunks.findViewById(R.id.essay_classes_11);
        grad = (GradientDrawable )ctv.getBackground();
        grad.setColor(getResources().getColor(R.color.essayclasses_311));
        Mode.add(ctv);
    }
}
