/*
 * Runs a loading screen for one chosen zodiac sign: it shows the small sign image, animates two
 * dot labels, spins a block image and then asks MainActivity to show the sign's detail. The sign
 * comes from the button id stored by newInstance, and two switches map it to a small and a big
 * drawable. On API 21 and above the spin starts when the shared-element enter transition ends, or
 * one second after attach if there is none; below that, onStart starts it. When the spin begins
 * the big drawable replaces the small one, and when it ends the activity receives the small
 * drawable id.
 */
package com.zenritec;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.RequestOptions;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LoadingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoadingFragment extends Fragment {

    /**
     * The dot labels and image views are looked up in onCreateView and used later by dotRunnable
     * and playRotateAnimation, which read them without null checks.
     */
    private TextView dotOne;
    private TextView dotTwo;
    private ImageView blockView;
    private ImageView bigZodiacView;
    /**
     * Small drawable id of the chosen sign. It also serves as the placeholder while the big one
     * loads and as the value sent to showZodiacDetail.
     */
    private int zodiacRes;
    /**
     * Held as Object and cast to Transition.TransitionListener where it is used; it is only
     * created on API 21 and above.
     */
    private Object transitionListener;

    /**
     * Stores the tapped button's view id under "id". The fragment maps it back to drawables, so
     * any id other than ivZign1 to ivZign12 falls back to the first sign.
     */
    public static LoadingFragment newInstance(int id) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);

        bigZodiacView = view.findViewById(R.id.ivZignBig);
        // Without arguments the id is 0, which matches no case, so zign_1 is shown.
        int id = getArguments() != null ? getArguments().getInt("id") : 0;
        zodiacRes = getSmallZodiacRes(id);
        bigZodiacView.setImageResource(zodiacRes);

        blockView = view.findViewById(R.id.ivFullBlock);
        // A custom target sets the loaded drawable on blockView itself instead of handing the view
        // to Glide.
        Glide.with(this)
                .load(R.drawable.full_block)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        blockView.setImageDrawable(resource);
                    }
                });

        ImageView circleIv = view.findViewById(R.id.ivZodiacCircle);
        Glide.with(this)
                .load(R.drawable.zodiac_circle)
                .into(circleIv);

        dotOne = view.findViewById(R.id.tvDot);
        dotTwo = view.findViewById(R.id.tvDot2);
        TextView tvTitle = view.findViewById(R.id.tvTitle);

        // Fonts are set only below API 16, and load failures are silently ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.font);
                dotOne.setTypeface(typeface);
                dotTwo.setTypeface(typeface);
                tvTitle.setTypeface(typeface);
            } catch (Exception e) {
            }
        }

        return view;
    }

    // Maps a zodiac button id to the large sign drawable
    private static int getBigZodiacRes(int id) {
        // For example ivZign7 yields zign_7_big, and an unknown id yields zign_1_big, the same
        // fallback as the small mapping.
        switch (id) {
            case R.id.ivZign1:
                return R.drawable.zign_1_big;
            case R.id.ivZign2:
                return R.drawable.zign_2_big;
            case R.id.ivZign3:
                return R.drawable.zign_3_big;
            case R.id.ivZign4:
                return R.drawable.zign_4_big;
            case R.id.ivZign5:
                return R.drawable.zign_5_big;
            case R.id.ivZign6:
                return R.drawable.zign_6_big;
            case R.id.ivZign7:
                return R.drawable.zign_7_big;
            case R.id.ivZign8:
                return R.drawable.zign_8_big;
            case R.id.ivZign9:
                return R.drawable.zign_9_big;
            case R.id.ivZign10:
                return R.drawable.zign_10_big;
            case R.id.ivZign11:
                return R.drawable.zign_11_big;
            case R.id.ivZign12:
                return R.drawable.zign_12_big;
            default:
                return R.drawable.zign_1_big;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the dot cycle on each start. dotIndex is not reset, so after a stop the dots
        // resume from the frame where they paused.
        handler.post(dotRunnable);
        // Below API 21 onAttach installs no listener and posts no delayed start, so the spin
        // starts here on each onStart.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) playRotateAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the pending callback is what ends the self-reposting dot loop; without it the
        // runnable would keep updating the labels while stopped.
        handler.removeCallbacks(dotRunnable);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Created once and reused across attaches, so the removeListener call in onDetach() removes
            // the same instance that was added.
            if (transitionListener == null)
                transitionListener = new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                        // At the start of the enter transition the activity gets
                        // playCircleSound(false); the call with true comes later from
                        // playRotateAnimation.
                        FragmentActivity activity = getActivity();
                        if (activity == null || !(activity instanceof MainActivity)) return;

                        ((MainActivity) activity).playCircleSound(false);
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        // The spin waits until the shared element has finished entering.
                        playRotateAnimation();
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {
                    }

                    @Override
                    public void onTransitionPause(Transition transition) {
                    }

                    @Override
                    public void onTransitionResume(Transition transition) {
                    }
                };
            // Reads the enter transition already set on this fragment, so it must be assigned
            // before attach for the listener to be added.
            Object transition = getSharedElementEnterTransition();
            if (transition != null && transition instanceof Transition) {
                ((Transition) transition).addListener((Transition.TransitionListener) transitionListener);
            } else {
                // No shared element transition: start the animation after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playRotateAnimation();
                    }
                }, 1000);
            }
        }

    }

    /**
     * Calls playCircleSound(true) when hosted by MainActivity, then runs rotate_r_step on
     * blockView. The listener swaps in the big drawable when the animation starts and hands off to
     * the activity when it ends.
     */
    private void playRotateAnimation() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).playCircleSound(true);
        }

        Animation block_animation = AnimationUtils.loadAnimation(blockView.getContext(), R.anim.rotate_r_step);
        block_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The big drawable loads without animation or transformation. On API 21 and above
                // the small drawable stays as the placeholder while it loads.
                RequestOptions requestOptions = new RequestOptions();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Glide.with(getContext()).load(getBigZodiacRes(getArguments().getInt("id"))).apply(
                            requestOptions
                                    .dontAnimate()
                                    .dontTransform()
                                    .placeholder(zodiacRes)
                    ).into(bigZodiacView);
                } else {
                    Glide.with(getContext()).load(getBigZodiacRes(getArguments().getInt("id"))).apply(
                            requestOptions
                                    .dontAnimate()
                                    .dontTransform()
                    ).into(bigZodiacView);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Passes zodiacRes, the small drawable id, not the big one.
                FragmentActivity activity = getActivity();
                if (activity == null || !(activity instanceof MainActivity)) return;
                ((MainActivity) activity).showZodiacDetail(zodiacRes);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        blockView.startAnimation(block_animation);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removes the listener only when an enter transition exists; in the delayed-runnable
            // case nothing was added.
            Object transition = getSharedElementEnterTransition();
            if (transition != null && transition instanceof Transition)
                ((Transition) transition).removeListener((Transition.TransitionListener) transitionListener);
        }
    }

    // Maps a zodiac button id to the small sign drawable
    private int getSmallZodiacRes(int id) {
        // ivZign3 gives zign_3, and an unmatched id, including 0, gives zign_1.
        switch (id) {
            case R.id.ivZign1:
                return R.drawable.zign_1;
            case R.id.ivZign2:
                return R.drawable.zign_2;
            case R.id.ivZign3:
                return R.drawable.zign_3;
            case R.id.ivZign4:
                return R.drawable.zign_4;
            case R.id.ivZign5:
                return R.drawable.zign_5;
            case R.id.ivZign6:
                return R.drawable.zign_6;
            case R.id.ivZign7:
                return R.drawable.zign_7;
            case R.id.ivZign8:
                return R.drawable.zign_8;
            case R.id.ivZign9:
                return R.drawable.zign_9;
            case R.id.ivZign10:
                return R.drawable.zign_10;
            case R.id.ivZign11:
                return R.drawable.zign_11;
            case R.id.ivZign12:
                return R.drawable.zign_12;
            default:
                return R.drawable.zign_1;
        }
    }

    private final Handler handler = new Handler();
    /**
     * Four frames shown in order; the empty frame briefly clears both labels before the cycle
     * restarts.
     */
    private final String[] dotFrames = {".", "..", "...", ""};
    private int dotIndex = 0;
    private final Runnable dotRunnable = new Runnable() {
        @Override
        public void run() {
            // Indexes 0, 1, 2 and 3 show ".", "..", "..." and "". dotIndex then reaches 4 and is
            // reset here, so each frame lasts 300 ms and a full cycle 1.2 s.
            if (dotIndex > 3) dotIndex = 0;
            dotOne.setText(dotFrames[dotIndex]);
            dotTwo.setText(dotFrames[dotIndex]);
            dotIndex++;
            // Reposts itself, so the single post in onStart keeps the loop going until onStop
            // removes it.
            handler.postDelayed(this, 300);
        }
    };
}
