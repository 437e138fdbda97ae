/*
 * Shows the friends' step ranking list for one baby. newInstance stores the BabyBean in the
 * arguments under "baby", and onCreate reads it back. initViews builds the RecyclerView with a
 * NationalRankAdapter. onStart asks the presenter for the ranking each time the fragment starts,
 * and onStepRankLoaded is the callback that either hands the rows to the adapter or shows an error
 * toast.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.adapter.NationalRankAdapter;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseStepRankOfFriend;
import com.alderel.watch.international.dolphin.presenter.FriendRankPresenter;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;

import vn.masscom.gpskidwatch.R;

/**
 * 好友运动排行榜
 */
public class NationalRankFragment2 extends BaseMvpFragment<FriendRankPresenter> {
    private static final String TAG = NationalRankFragment2.class.getSimpleName();
    private RecyclerView recyclerView;
    private NationalRankAdapter adapter;
    private LinearLayoutManager layoutManager;
    private BabyBean baby;

    @Override
    public FriendRankPresenter getPresenter() {
        return new FriendRankPresenter(this);
    }

    public static NationalRankFragment2 newInstance(BabyBean baby) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("baby", baby);

        NationalRankFragment2 f = new NationalRankFragment2();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Writes to the adapter created in initViews, so the presenter's response has to arrive after
     * the views exist.
     */
    public void onStepRankLoaded(ResponseStepRankOfFriend bean) {
        LogUtils.debug(TAG, "onGetStepRankOfFriend: bean = " + bean);
        // A null response is dropped without a message, and the list keeps whatever it showed
        // before.
        if (bean == null) return;

        if (bean.getErrcode() == 0) {
            adapter.setRankInfo(bean.getData());
        } else {
            // A non-zero errcode is mapped to a localized string resource; when getResId returns 0
            // or less, the server's raw errmsg is shown instead.
            int id = ErrorMessages.getResId(bean.errcode);

            if (id > 0) {
                showToastRes(id);
            } else {
                showToast(bean.errmsg);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        recyclerView = rootView.findViewById(R.id.recyclerView);
        ((TextView) rootView.findViewById(R.id.rank_title_name)).setText(getString(R.string.friendSportRange));
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new NationalRankAdapter(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_national_rank;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            baby = (BabyBean) args.getSerializable("baby");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final String userToken = CommonUtils.getToken(context);
        // When no baby came in the arguments, id 1 is sent in place of a real baby id.
        long babyId = baby == null ? 1 : baby.getId();
        // Runs on every onStart, so the ranking is fetched again each time the fragment comes back
        // into view.
        presenter.fetchFriendStepRank(userToken, babyId);
    }
}
