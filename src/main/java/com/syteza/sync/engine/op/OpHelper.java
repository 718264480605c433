package com.syteza.sync.engine.op;

import android.content.Context;
import android.os.Handler;

import com.syteza.sync.engine.SyncEngine;
import com.syteza.sync.engine.SyncNode;

import java.util.ArrayList;
import java.util.LinkedList;

public class OpHelper {
    public static final String TAG = "OpHelper";
    private LinkedList<OpBase> mOpList = new LinkedList<OpBase>();
    private Context mContext = null;
    private static volatile OpHelper instance = null;
    /**
     * The op most recently started, kept so cancel can stop it.
     */
    private OpBase mCurrentOp = null;
    OpHelperListener mHelperListener = null;
    private volatile boolean mRunning = false;


    public static OpHelper getInstance(Context context) {
        if(instance == null) {
            synchronized (OpHelper.class) {
                if(instance == null) {
                    instance = new OpHelper(context);
                }
            }
        }
        return instance;
    }

    private OpHelper(Context context) {
        mContext = context;
    }

    private void addOp( OpBase op ) {
        synchronized( OpHelper.class ) {
            mOpList.add(op);
        }
    }

    private void createOpList( ArrayList<SyncNode> list ) {
        for( int i = 0; i < list.size(); i++ ) {
            addOp(OpBase.createOp(mContext, list.get(i)));
        }
    }

    private OpBase getOp() {
        synchronized( OpHelper.class ) {
            return mOpList.pop();
        }
    }

    final void clear() {
        synchronized( OpHelper.class ) {
            mOpList.clear();
        }
    }

    final void fireOp() {
        if(isEmpty()) {
            mRunning = false;
            if(SyncEngine.getInstance().IsCancelFlag()) {
                mHelperListener.onCancel();
            } else {
                mHelperListener.onSuccess();
            }
            return;
        }
        mCurrentOp = getOp();
        mCurrentOp.toDo(new OpListener(){
            @Override
            public void onError(int code, String msg) {
                // One failure abandons every op still queued.
                clear();
                mRunning = false;
                if(SyncEngine.getInstance().IsCancelFlag()) {
                    mHelperListener.onCancel();
                } else {
                    mHelperListener.onError(code, msg);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess() {
                // The next op starts through the handler after 20 ms rather than directly, so it
                // does not begin inside the previous op's callback.
                mHandler.postDelayed(mRunnable, 20);
            }
        });
    }

    public boolean isEmpty() {
        synchronized( OpHelper.class ) {
            if(mOpList.size() <= 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean toDo( ArrayList<SyncNode> list, OpHelperListener listener ) {
        if(SyncEngine.getInstance().IsCancelFlag()) {
            listener.onCancel();
            return true;
        }
        synchronized( OpHelper.class ) {
            // A new batch is rejected with false while one is running or ops remain queued; check
            // and flag set share one lock so two callers cannot both start.
            if(mRunning || !isEmpty()) {
                return false;
            }
            mRunning = true;
        }
        mHelperListener = listener;
        createOpList(list);

        // A new Handler binds to the calling thread's looper, so every fireOp of this batch runs
        // on that thread and the first op starts asynchronously.
        mHandler = new Handler();
        mHandler.post(mRunnable);

        return true;
    }

    Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            fireOp();
        }
    };

    /**
     * Empties the queue first so no further op is fired, then cancels the in-flight op; no
     * listener callback is made here.
     */
    public void cancel() {
        clear();
        mRunning = false;
        if(mCurrentOp != null) mCurrentOp.cancel();
    }
}
