/*
 * Shows a scrolling list of Pawinhand posts and an add button, in a fragment that waits until it
 * is both visible and inflated before setting up. onCreateView inflates the layout. If the page is
 * already visible, it calls setUserVisibleHint itself. The first visible call builds the
 * RecyclerView, fills it with three Pawinhand entries with fixed values, and wires item clicks to
 * the detail screen. The add button checks the stored login state and either shows a dialog that
 * leads to the login screen or opens the add screen for a result.
 */
package lost.animal.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lost.animal.account.login.LogInActivity;
import lost.animal.main.R;
import lost.animal.pawinhand.Pawinhand;
import lost.animal.pawinhand.PawinhandAddActivity;
import lost.animal.pawinhand.PawinhandDetailActivity;
import lost.animal.pawinhand.PawinhandListAdapter;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;
import lost.animal.util.recyclerview.VerticalSpaceItemDecoration;

public class FragmentPawinhand extends Fragment implements View.OnClickListener{

    /**
     * Kept so setUserVisibleHint, which can run before onCreateView, can tell whether a layout
     * exists yet.
     */
    private View view;
    private RecyclerView pawinhand_recycler_view;

    private RecyclerView.LayoutManager layoutManager;
    List<Pawinhand> pawinhand_ArrayList;
    private PawinhandListAdapter pawinhand_recycler_adapter;

    private ImageButton addBtn;

    /**
     * Set after the first setup of each inflated view, so later visibility changes keep the list
     * and adapter that already exist.
     */
    private Boolean isFragmentShown = false;

    private RequestManager mGlideRequestManager;

    /**
     * Spacing passed to VerticalSpaceItemDecoration between rows; the decoration decides its unit.
     */
    private static final int VERTICAL_ITEM_SPACE = 25;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pawinhanders, container, false);
        // Resetting here gives a newly inflated view its own setup, since the views found earlier
        // belonged to the previous layout.
        isFragmentShown = false;
        mGlideRequestManager = Glide.with(this);
        // A pager may deliver the visible hint before the view is inflated, when the view != null
        // guard skips setup; calling it again here runs the setup that was skipped.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only on the first visible hint once the view exists. Hiding the page and showing
        // it again does not rebuild anything.
        if(isVisibleToUser && !isFragmentShown && view != null) {
            isFragmentShown = true;

            addBtn = (ImageButton) view.findViewById(R.id.fragment_pawinhand_add_btn);
            addBtn.setOnClickListener(this);

            pawinhand_recycler_view = (RecyclerView) view.findViewById(R.id.fragment_pawinhand_recycler_view);
            pawinhand_recycler_view.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getActivity());
            pawinhand_recycler_view.setLayoutManager(layoutManager);
            // Rebuilt on each setup; the adapter and the click handler below both read this same
            // list.
            pawinhand_ArrayList = new ArrayList<>();

            Pawinhand temp = new Pawinhand();
            temp.setLike_count(1);
            temp.setComment_count(1);
            temp.setClick_count(1);
            temp.setType("찾아주세요");
            temp.setSaying("제발 찾아주세요\n\n\n\n\nㅠㅠ");
            temp.setUser_email("포인핸드");
            temp.setDate("2017.11.25");

            Pawinhand temp2 = new Pawinhand();
            temp2.setLike_count(1);
            temp2.setComment_count(1);
            temp2.setClick_count(1);
            temp2.setType("찾아주세요");
            temp2.setSaying("제발 찾아주세요");
            temp2.setUser_email("포인핸드");
            temp2.setDate("2017.11.25");

            Pawinhand temp3 = new Pawinhand();
            temp3.setLike_count(1);
            temp3.setComment_count(1);
            temp3.setClick_count(1);
            temp3.setType("찾아주세요");
            temp3.setSaying("제발 찾아주세요");
            temp3.setUser_email("포인핸드");
            temp3.setDate("2017.11.25");

            pawinhand_ArrayList.add(temp);
            pawinhand_ArrayList.add(temp2);
            pawinhand_ArrayList.add(temp3);


            // Clicks arrive as adapter positions, which index straight into pawinhand_ArrayList
            // because the adapter is built on that same list.
            pawinhand_recycler_adapter = new PawinhandListAdapter(getActivity(), pawinhand_ArrayList, mGlideRequestManager, new ClickListener() {
                @Override
                public void onPositionClicked(int position) {
                    Intent intent = new Intent(getActivity(), PawinhandDetailActivity.class);
                    intent.putExtra("story", pawinhand_ArrayList.get(position));
                    // The detail screen is started through the host activity with request code 2,
                    // so its result goes to the activity's onActivityResult rather than to this
                    // fragment.
                    getActivity().startActivityForResult(intent, 2);
                    getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }
                @Override
                public void onLongClicked(int position) {}
            });
            pawinhand_recycler_view.setAdapter(pawinhand_recycler_adapter);
            pawinhand_recycler_view.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));

            pawinhand_recycler_adapter.setOnBottomReachedListener(new OnBottomReachedListener() {
                @Override
                public void onBottomReached(int position) {}
            });



        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.fragment_pawinhand_add_btn:


                // Login state lives in the private account preferences; a missing isLogIn key
                // reads as NO, so only a stored value other than NO counts as logged in.
                SharedPreferences pref = getActivity().getSharedPreferences("account", 0); // 로그인 정보가 없다면 로그인 페이지로
                if(pref.getString("isLogIn", "NO").equals("NO")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("알 림")
                            .setMessage("로그인 후 사용할 수 있습니다.")
                            .setCancelable(true)
                            .setPositiveButton("로그인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog ,int id) {
                                            // Starts the login screen without asking for a result,
                                            // so returning from it does not notify this fragment.
                                            Intent intent = new Intent(getActivity(), LogInActivity.class);
                                            startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

                                        }
                                    })
                            .setNegativeButton("취소",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog ,int id) {
                                            // 다이얼로그를 취소한다
                                            dialog.cancel();
                                        }
                                    });
                    // 다이얼로그 생성
                    AlertDialog alertDialog = builder.create();
                    // 다이얼로그 보여주기
                    alertDialog.show();
                }

                else{
                    Intent intent = new Intent(getActivity(), PawinhandAddActivity.class);
                    // CLEAR_TOP closes any activities above an existing PawinhandAddActivity in
                    // the task instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Started from the fragment itself with request code 1, so the result is
                    // routed back to this fragment.
                    startActivityForResult(intent, 1);
                    getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }

                break;
        }
    }
}
