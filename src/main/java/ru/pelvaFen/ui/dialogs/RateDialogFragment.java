/*
 * Shows a dialog where the user gives or changes an image's star rating and sends it to the
 * server. getInstance packs the image object and a mode (new or edit) into the arguments, onCreate
 * reads them back, and onCreateView inflates the layout and calls setup, which fills in the title
 * and the starting rating and attaches the change listener. A rating made by the user disables the
 * bar, schedules a waiting title and sends the request. On a non-null reply the callback stores
 * the vote and top value, tells the listener and closes the dialog; on a failure it restores the
 * earlier screen state.
 */
package ru.pelvaFen.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.pelvaFen.R;
import ru.pelvaFen.db.RateHelper;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.wallpapers.auto.entities.BestImg;

public class RateDialogFragment extends DialogFragment {
    /**
     * Mode values kept in the arguments; setup and the failure path treat any value other than
     * TYPE_NEW as edit.
     */
    public static final int TYPE_NEW = 0;
    public static final int TYPE_EDIT = 1;

    /**
     * Argument keys used by getInstance and read back in onCreate.
     */
    public static final String TYPE = "type";
    public static final String IMG_OBJ = "img_obj";
    private RateListener mRateListener;
    RatingBar mRatingBar;
    TextView mTitle;
    private ImgObj mImgObj;

    public RateDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host is not a RateListener the cast fails and is ignored, so the listener stays
        // null or keeps what setRateListener gave it.
        try {
            mRateListener = (RateListener) context;
        } catch (ClassCastException e) {
        }
    }

    /**
     * Defaults to 0, which is TYPE_NEW, when the fragment has no arguments.
     */
    private int mType;

    /**
     * Builds the fragment with its inputs in the arguments bundle, which the framework keeps when
     * it recreates the fragment; putParcelable requires ImgObj to be Parcelable.
     */
    public static RateDialogFragment getInstance(ImgObj imgObj, int type) {
        RateDialogFragment fragment = new RateDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putParcelable(IMG_OBJ, imgObj);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        // mImgObj is needed by setup in edit mode and by every rating request.
        if (getArguments() != null) {
            mType = getArguments().getInt(TYPE);
            mImgObj = getArguments().getParcelable(IMG_OBJ);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_rate, container, false);
        mRatingBar = v.findViewById(R.id.rating);
        mTitle = v.findViewById(R.id.title);
        // setup writes to both views, so it must run after they are found.
        setup();
        return v;
    }

    private void setup() {
        if (mType == TYPE_NEW) {
            mTitle.setText(R.string.rate_picture);
        } else {
            // In edit mode the bar starts at the stored vote.
            mRatingBar.setRating(mImgObj.getVote());
            mTitle.setText(R.string.change_rate);
        }
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(final RatingBar ratingBar, final float rating, boolean fromUser) {
                // The setRating calls in setup and in failure also reach this listener, but with
                // fromUser false, so they never send a request.
                if (fromUser) {
                    // If no reply has arrived after 2 s, the title switches to the waiting
                    // text. The runnable checks the activity again because the dialog may be
                    // gone by then; any reply or a failure cancels it.
                    final Runnable waiting = new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                mTitle.setText(getString(R.string.waiting));
                            }
                        }
                    };
                    if (getActivity() != null) {
                        mTitle.postDelayed(waiting, 2000);
                    }
                    // Disabled so a second rating cannot start another request while this one is
                    // in flight; any reply or a failure enables it again.
                    mRatingBar.setEnabled(false);
                    // The request carries the bar's integer progress, while the vote saved below
                    // is the float rating cut to an int, e.g. 3.5 stars is saved as 3.
                    Map<String, String> map = RequestHelper.rateData(mImgObj.getSid(), mRatingBar.getProgress());
                    Callback<BestImg> callback = new Callback<BestImg>() {
                        @Override
                        public void success(BestImg top, Response response) {
                            mTitle.removeCallbacks(waiting);
                            mRatingBar.setEnabled(true);
                            // A null body counts as an error: a toast is shown, but unlike failure
                            // the title and rating are not reset.
                            if (top != null) {
                                // With no listener, a successful reply is neither saved nor
                                // reported, and the dialog stays open for another vote.
                                if (mRateListener != null) {
                                    mImgObj.setVote((int) rating);
                                    mImgObj.setTop(top.getTop());
                                    RateHelper.setRate(mImgObj);
                                    mRateListener.rated(mImgObj);
                                    // The reply may arrive while the host is stopped and its state
                                    // saved; the dialog still goes, so it is not restored later.
                                    try {
                                        dismissAllowingStateLoss();
                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            mTitle.removeCallbacks(waiting);
                            mRatingBar.setEnabled(true);
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                            }
                            // Restores the title for the mode; in edit mode it also puts the bar
                            // back to the saved vote, while in new mode the bar keeps the value
                            // that was not accepted.
                            if (mType == TYPE_NEW) {
                                mTitle.setText(R.string.rate_picture);
                            } else {
                                mRatingBar.setRating(mImgObj.getVote());
                                mTitle.setText(R.string.change_rate);
                            }
                        }
                    };
                    HttpHelper.getInstance().getHttpService().rate(map, callback);
                }
            }
        });
    }

    /**
     * Receives the image object after its vote and top value have been updated and saved.
     */
    public interface RateListener {
        public void rated(ImgObj rating);
    }

    /**
     * Sets the listener directly; onAttach replaces it when the host implements RateListener.
     */
    public void setRateListener(RateListener rateListener) {
        mRateListener = rateListener;
    }
}
