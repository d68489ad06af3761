/*
 * Runs a list of interceptors over one PuffCall by keeping a cursor into the list. Each proceed
 * call hands control to the interceptor at the cursor and advances it, and that interceptor calls
 * proceed again to pass control on. Command calls ignore the cursor and go to every interceptor. A
 * throw from an intercept is turned into a response by that same interceptor's onError.
 */
package com.renvozo.puff.interceptor;

import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffModel.Response;
import com.renvozo.puff.log.PuffLogger;

import java.util.List;

/**
 * 真正使用的 Chain 实现类
 */
public class RealChain implements Interceptor.Chain {
    private final PuffCall context;
    private final List<Interceptor> interceptors;
    /**
     * Shared by nested proceed calls; copy() gives a new chain starting at the same position.
     */
    private int index = 0;

    public RealChain(List<Interceptor> interceptors, PuffCall context) {
        this.context = context;
        this.interceptors = interceptors;
    }

    private Response runCommand(PuffCall call) {
        PuffCommand puffOption = (PuffCommand) call.getBean();
        for (Interceptor interceptor : interceptors) {
            interceptor.interceptCommand(this, puffOption);
        }
        return PuffCommand.createCommandResponse();
    }

    private Response runInterceptor(PuffCall call) {
        // Advancing before intercept runs lets the interceptor's own proceed reach the next entry.
        Interceptor interceptor = this.interceptors.get(this.index++);
        String filePath = call.getBean().getFilePath();
        Response result = null;
        if (interceptor != null) {
            PuffLogger.debug("【%s】执行环节: %s", filePath, interceptor.getClass().getSimpleName());
            try {
                result = interceptor.intercept(this);
            } catch (Throwable error) {
                PuffLogger.error(error);
                result = interceptor.onError(error);
            }
        }
        return result;
    }

    @Override
    public Response proceed(PuffCall call) {
        // Checked before the command test, so an empty list fails even for commands.
        if (interceptors.size() <= index) {
            throw new AssertionError();
        }

        if (call.getBean() instanceof PuffCommand) {
            return runCommand(call);
        } else {
            return runInterceptor(call);
        }
    }

    @Override
    public PuffCall getContext() {
        return context;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public Interceptor.Chain copy() {
        RealChain newChain = new RealChain(this.interceptors, this.context);
        newChain.setIndex(this.index);
        return newChain;
    }
}
