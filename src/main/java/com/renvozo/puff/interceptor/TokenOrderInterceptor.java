/*
 * Reorders the call's tokens so those whose server already holds a chunk record for the file come
 * first, then runs the rest of the chain. Scoring looks up the server's recorder with a key built
 * from the token key and the file path; a found, non-empty record scores 1, anything else 0.
 * Sorting happens only while the call's token index is 0.
 */
package com.renvozo.puff.interceptor;

import com.renvozo.puff.PuffModel;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.log.PuffLogger;
import com.renvozo.puff.uploader.library.recorder.KeyGenerator;
import com.renvozo.puff.uploader.library.recorder.ChunkRecorder;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Token 重排序, 已有上传记录的 token 排在前面
 */
public class TokenOrderInterceptor implements Interceptor {

    @Override
    public PuffModel.Response intercept(Chain chain) {
        PuffCall call = chain.getContext();
        PuffBean bean = call.getBean();
        PuffModel.Token[] tokens = call.getTokens();
        // Index 0 means no token has been advanced yet; sorting later would move tokens around the
        // position the call is using.
        if (call.getTokenIndex() == 0) {
            LinkedList<PuffModel.Token> linkedList = new LinkedList<>();
            for (PuffModel.Token token: tokens) {
                linkedList.add(token);
            }
            // Collections.sort is stable, so equal scores keep the server's order: scores A=0,
            // B=1, C=0 give B, A, C.
            Collections.sort(linkedList, new CacheScoreComparator(bean));
            // The list holds as many items as tokens, so toArray fills that same array in place.
            linkedList.toArray(tokens);
            call.setTokens(tokens);
            PuffLogger.debug("Token \u91cd\u6392\u5e8f\u7ed3\u679c: %s", Arrays.toString(tokens));
        }
        return chain.proceed(call);
    }

    @Override
    public PuffModel.Response onError(Throwable throwable) {
        // Failures become an error of step "upload" with code -999 and the throwable's message.
        PuffModel.Error error = new PuffModel.Error("upload", throwable.getMessage(), -999);
        return new PuffModel.Response(error);
    }

    @Override
    public void interceptCommand(final Chain chain, PuffCommand command) {

    }

    private class CacheScoreComparator implements Comparator {
        /**
         * Scores each token once per sort, since each lookup builds a File and reads the recorder.
         */
        private HashMap<PuffModel.Token, Integer> cache = new HashMap<>();
        private final PuffBean bean;

        public CacheScoreComparator(PuffBean bean) {
            this.bean = bean;
        }

        private int getScore(PuffModel.Token token) {
            Integer score = cache.get(token);
            if (score == null) {
                score = computeScore(token);
                cache.put(token, score);
            }
            return score;
        }

        /**
         * 记录器中已有该文件的上传记录则为 1, 否则为 0, 有记录的项被优先使用
         */
        private int computeScore(PuffModel.Token token) {
            int score = 0;
            PuffModel.Server server = token.server;
            // A token without a server, generator or recorder keeps score 0 and sorts after tokens
            // that have a record.
            if (server != null) {
                KeyGenerator generator = server.getUploader();
                ChunkRecorder recorder = server.getUploadStrategy();
                if (generator != null && recorder != null) {
                    File file = new File(bean.getFilePath());
                    byte[] data = recorder.get(generator.generate(token.key, file));
                    if (data != null && data.length > 0) {
                        score = 1;
                    }
                }
            }
            return score;
        }

        /**
         * Scores are only 0 or 1, so the result is always -1, 0 or 1. For example, left 1 and right 0
         * gives -1, and the left token goes first.
         */
        public int compareTokens(PuffModel.Token leftToken, PuffModel.Token rightToken) {
            int leftScore = getScore(leftToken);
            int rightScore = getScore(rightToken);
            if (leftScore == rightScore) {
                return 0;
            }

            return rightScore - leftScore;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareTokens((PuffModel.Token) o1, (PuffModel.Token) o2);
        }

    }
}
