/*
 * Additions pass through three lists. animateAdd shrinks a view to scale 0 and queues its holder
 * in pendingAdds. runPendingAnimations moves that queue into a batch in addBatches and starts a
 * scale-up for each holder at once. Each holder then stays in addAnimations until its animation
 * ends. isRunning is true while any of the three lists is non-empty, and the all-finished callback
 * is sent once they are empty. endAnimation and endAnimations move queued or running adds straight
 * to full size.
 */
package com.renvozo.makeupassistant.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

import com.renvozo.makeupassistant.adapter.ChatListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Animates only additions. New chat items grow from scale 0 to 1, and remove, move and change
 * are dispatched finished and return false so they happen at once.
 */
public class ScaleItemAnimator extends SimpleItemAnimator {
    /**
     * Shared by all instances and created lazily from a new ValueAnimator, so it is that class's
     * default interpolator.
     */
    private static TimeInterpolator interpolator;
    /**
     * Holders already shrunk by animateAdd that wait for runPendingAnimations.
     */
    private ArrayList<RecyclerView.ViewHolder> pendingAdds = new ArrayList();
    /**
     * Batches taken from pendingAdds. Each batch is removed once all its animations have been
     * started.
     */
    private ArrayList<ArrayList<RecyclerView.ViewHolder>> addBatches = new ArrayList();
    /**
     * Holders whose scale-up is running. Each one leaves in its animation's end listener.
     */
    private ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList();


    public ScaleItemAnimator() {
        // With change animations off, an updated item is rebound in place instead of being swapped
        // for another holder.
        setSupportsChangeAnimations(false);
        // Each scale-up in runAddAnimation lasts 300 ms.
        setAddDuration(300);
    }

    /**
     * Ends any animation still attached to a recycled holder, so a new add never overlaps an old
     * queued or running one.
     */
    private void prepareAnimation(RecyclerView.ViewHolder holder) {
        if (interpolator == null) {
            interpolator = new ValueAnimator().getInterpolator();
        }
        holder.itemView.animate().setInterpolator(interpolator);
        endAnimation(holder);
    }

    /**
     * Sends the all-finished callback only when nothing is queued, batched or running. It is
     * called after each single finish, so the last finish triggers it.
     */
    void dispatchIfIdle() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }

    }

    /**
     * The view an add animation grows. This must be the view that animateAdd shrank, or the shrunk
     * view is never scaled back up; cancelAnimations cancels that view's animation.
     */
    private static View growingView(RecyclerView.ViewHolder holder) {
        if (holder instanceof ChatListAdapter.NormalViewHolder) {
            return ((ChatListAdapter.NormalViewHolder) holder).messageView;
        } else if (holder instanceof ChatListAdapter.ReportViewHolder) {
            return ((ChatListAdapter.ReportViewHolder) holder).reportIconView;
        }
        return holder.itemView;
    }

    /**
     * The holder stays in addAnimations until onAnimationEnd. That listener also fires when the
     * animation is cancelled, so isRunning stays true until the view is back at full size.
     */
    void runAddAnimation(final RecyclerView.ViewHolder holder) {
        final View view = growingView(holder);
        final ViewPropertyAnimator animator = view.animate();
        this.addAnimations.add(holder);
        animator.scaleX(1.0F).scaleY(1.0F).setInterpolator(new DecelerateInterpolator()).setDuration(this.getAddDuration()).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator anim) {
                ScaleItemAnimator.this.dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationCancel(Animator anim) {
                view.setTranslationY(0.0F);
            }

            @Override
            public void onAnimationEnd(Animator anim) {
                // The view's ViewPropertyAnimator is reused for later animations, so the listener
                // is cleared first to stop it calling back for this holder again.
                animator.setListener(null);
                // Forcing scale 1 means a cancelled scale-up still leaves the view at full size.
                view.setScaleX(1.0F);
                view.setScaleY(1.0F);
                ScaleItemAnimator.this.dispatchAddFinished(holder);
                ScaleItemAnimator.this.addAnimations.remove(holder);
                // The holder is removed before dispatchIfIdle, so the last finished add sees empty
                // lists and reports that all are finished.
                ScaleItemAnimator.this.dispatchIfIdle();
            }
        }).start();
    }


    /**
     * Loops backward because cancelling fires end listeners that remove holders from
     * addAnimations, the list passed in from endAnimations.
     */
    void cancelAnimations(List<RecyclerView.ViewHolder> holders) {
        for (int i = holders.size() - 1; i >= 0; --i) {
            // The add animation runs on the grown view, not always the item.
            growingView(holders.get(i)).animate().cancel();
        }

    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        this.prepareAnimation(holder);
        // Answer rows shrink the whole row toward its top-right corner, at pivot (width, 0).
        // Message and report rows shrink only their icon view toward its top-left corner. Rows of
        // any other type are queued at full size.
        if (holder instanceof ChatListAdapter.AnswerViewHolder) {
            holder.itemView.setPivotX(holder.itemView.getWidth());
            holder.itemView.setPivotY(0.0F);
            holder.itemView.setScaleX(0);
            holder.itemView.setScaleY(0);
        } else {
            View icon = null;
            if (holder instanceof ChatListAdapter.NormalViewHolder) {
                icon = ((ChatListAdapter.NormalViewHolder) holder).messageView;
            } else if (holder instanceof ChatListAdapter.ReportViewHolder) {
                icon = ((ChatListAdapter.ReportViewHolder) holder).reportIconView;
            }
            if (icon != null) {
                icon.setPivotX(0);
                icon.setPivotY(0.0F);
                icon.setScaleX(0);
                icon.setScaleY(0);
            }
        }
        pendingAdds.add(holder);
        // Returning true makes RecyclerView call runPendingAnimations later.
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder viewHolder) {
        // Finished at once and false returned, so the row disappears with no animation and adds no
        // work for runPendingAnimations.
        dispatchRemoveFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder viewHolder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // The old holder is finished as the outgoing one. The new holder is finished too only when
        // it is a different holder, so no holder is reported twice.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        // A holder with partial-update payloads is always reused; with no payloads the superclass
        // decides.
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        View view = growingView(item);
        ViewPropertyAnimator animation = view.animate();
        animation.cancel();
        // An add that has not started yet is finished immediately with its view made fully opaque
        // and grown to full size.
        if (pendingAdds.remove(item)) {
            view.setAlpha(1.0F);
            view.setScaleX(1.0F);
            view.setScaleY(1.0F);
            dispatchAddFinished(item);
        }

        // A holder still waiting in a batch is finished here. An emptied batch is dropped so
        // isRunning can turn false.
        int i;
        for (i = addBatches.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> list = addBatches.get(i);
            if (list.remove(item)) {
                view.setAlpha(1.0F);
                dispatchAddFinished(item);
                if (list.isEmpty()) {
                    addBatches.remove(i);
                }
            }
        }
        if (addAnimations.remove(item)) {
        }
        // Sends the all-finished callback if this was the last outstanding add.
        dispatchIfIdle();
    }

    @Override
    public void endAnimations() {
        int i;
        // Loops backward so removing by index does not shift entries not yet visited.
        for (i = pendingAdds.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingAdds.get(i);
            View view = growingView(item);
            view.setAlpha(1.0F);
            view.setScaleX(1.0F);
            view.setScaleY(1.0F);
            dispatchAddFinished(item);
            pendingAdds.remove(i);
        }
        // Returns early when finishing the queued adds left nothing batched or running.
        if (!isRunning()) {
            return;
        }

        for (i = addBatches.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> list = addBatches.get(i);
            for (int j = list.size() - 1; j >= 0; j--) {
                RecyclerView.ViewHolder item = list.get(j);
                View view = item.itemView;
                view.setAlpha(1.0F);
                dispatchAddFinished(item);
                list.remove(j);
                if (list.isEmpty()) {
                    addBatches.remove(list);
                }
            }
        }
        // Cancelling the running scale-ups fires each end listener, which restores full scale,
        // dispatches that add's finish and removes the holder.
        cancelAnimations(addAnimations);
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !addAnimations.isEmpty() || !addBatches.isEmpty();
    }

    @Override
    public void runPendingAnimations() {
        // Moves every queued holder into one new batch and clears the queue. The batch runs right
        // away, so all adds from one layout pass start together, and it is removed once all its
        // animations have started.
        boolean addsPending = !pendingAdds.isEmpty();
        if (addsPending) {
            if ((addsPending)) {
                final ArrayList<RecyclerView.ViewHolder> batch;
                batch = new ArrayList();
                batch.addAll(pendingAdds);
                addBatches.add(batch);
                pendingAdds.clear();
                Runnable adder = new Runnable() {
                    @Override
                    public void run() {
                        Iterator iterator = batch.iterator();
                        while (iterator.hasNext()) {
                            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) iterator.next();
                            runAddAnimation(holder);
                        }
                        batch.clear();
                        addBatches.remove(batch);
                    }
                };
                adder.run();
            }
        }
    }
}
