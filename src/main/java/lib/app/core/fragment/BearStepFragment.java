/*
 * Fragment that inflates a step-count text and a record link, then starts a StepCounter once its
 * activity exists and unbinds it when the view is destroyed. The counter reports back through
 * onStepsUpdated, which writes the count into the text view. The record link opens
 * StepRecordActivity.
 */
package lib.app.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gardetor.bearsports.R;
import com.gardetor.bearsports.ui.activity.StepRecordActivity;

import app.step.StepCounter;

/**
 * The walking tab (launchParams.tab "BEAR_STEP"): today's steps as the step counter reports them,
 * and the way to the step history.
 */
public class BearStepFragment extends Fragment implements StepCounter.StepListener {
    public static final String EXTRA_POSITION = "extra_position";
    private StepCounter stepCounter;
    private TextView stepView;

    /**
     * Stores the position in the arguments bundle, which the framework keeps when it re-creates
     * the fragment.
     */
    public static BearStepFragment newInstance(int position) {
        BearStepFragment fragment = new BearStepFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bear_step, container, false);
        stepView = root.findViewById(R.id.tv_bear_step);
        root.findViewById(R.id.tv_bear_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), StepRecordActivity.class));
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here because it needs the activity, and a new counter is made each time
        // onActivityCreated runs.
        stepCounter = new StepCounter(getActivity(), this);
        stepCounter.startStepService();
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before onActivityCreated ran; clearing the field
        // stops a second call from unbinding again.
        if (stepCounter != null) {
            stepCounter.unbindStepService();
            stepCounter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStepsUpdated(int steps) {
        // stepView is null until onCreateView has run, and updates that arrive before then are
        // dropped.
        if (stepView != null) {
            stepView.setText(String.valueOf(steps));
        }
    }
}
