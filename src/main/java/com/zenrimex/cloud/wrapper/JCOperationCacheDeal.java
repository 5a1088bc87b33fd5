/*
 * Keeps callbacks keyed by an integer action type and runs the matching one when dealOperation is
 * called for that type. Blocks added with addOperation fire at most once, because dealOperation
 * removes them. Blocks added with addNotAutoDelOperation stay until removeNotAutoDelOperation and
 * are used only when no one-shot block exists for the type. The chosen block is handed to
 * JCCloudManager's dispatchMain, not run on the calling thread.
 */
package com.zenrimex.cloud.wrapper;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JCOperationCacheDeal {

    public static JCOperationCacheDeal mInstance = null;

    public interface OperationBlock {
        /**
         * 不建议再耗时操作
         * @param status 是成功还是失败
         */
        void block(boolean status, int actionType, @Nullable Object data);
    }

    public Map<Integer, OperationBlock> mNotAutoDelOperationsMap;
    public Map<Integer, OperationBlock> mOperationMap;

    public JCOperationCacheDeal() {
        mNotAutoDelOperationsMap = new ConcurrentHashMap<>();
        mOperationMap = new ConcurrentHashMap<>();
    }

    /**
     * The lock is taken only while mInstance is null, and the second test inside it stops two
     * racing threads from each creating an instance.
     */
    public static JCOperationCacheDeal getInstance() {
        if (mInstance == null) {
            synchronized (JCOperationCacheDeal.class) {
                if (mInstance == null) {
                    JCOperationCacheDeal responderBackDeal = new JCOperationCacheDeal();
                    mInstance = responderBackDeal;
                }
            }
        }
        return mInstance;
    }

    public void dealOperation(int actionType, boolean status, int reason, Object data) {
        // remove consumes the one-shot entry; e.g. with both kinds registered for type 5, the
        // first call runs the one-shot block and later calls fall through to the persistent one.
        OperationBlock runnable = mOperationMap.remove(actionType);
        if (runnable == null) {
            runnable = mNotAutoDelOperationsMap.get(actionType);
        }
        if (runnable != null) {
            final OperationBlock finalRunnable = runnable;
            JCCloudManager.getInstance().dispatchMain(() -> {
                finalRunnable.block(status, reason, data);
            });
        }
    }

    /**
     * Clears both maps, so a pending one-shot block for the type is dropped as well.
     */
    public void removeNotAutoDelOperation(int actionType) {
        mOperationMap.remove(actionType);
        mNotAutoDelOperationsMap.remove(actionType);
    }

    public void addNotAutoDelOperation(int actionType, OperationBlock runnable) {
        // A null block is skipped because ConcurrentHashMap rejects null values.
        if (runnable == null) {
            return;
        }
        mNotAutoDelOperationsMap.put(actionType, runnable);
    }

    public void addOperation(int actionType, OperationBlock runnable) {
        if (runnable == null) {
            return;
        }
        // A second registration for the same type replaces the first.
        mOperationMap.put(actionType, runnable);
    }

}
