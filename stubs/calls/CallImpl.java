// Stand-in for gRPC's ClientCallImpl as its merged stream listener reads it.
package calls;

import io.grpc.MethodDescriptor$MethodType;

import java.util.concurrent.Executor;

import rpc.TimeLimit;

import trace.Tag;

public final class CallImpl {
    public final Method method = new Method();
    public Executor callExecutor = Runnable::run;
    public final Tag tag = new Tag();
    public final Options callOptions = new Options();
    public final Stream stream = new Stream();

    public static final class Method {
        public MethodDescriptor$MethodType type = MethodDescriptor$MethodType.UNARY;
    }

    public static final class Options {
        public TimeLimit deadline;
    }

    public static final class Stream {
        /**
         * Appends nothing, where gRPC's real streams add their state.
         */
        public void appendTimeoutInsight(InsightBuilder insight) {
        }
    }
}
