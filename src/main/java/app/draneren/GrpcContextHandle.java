/*
 * Adapts a gRPC Context to the OpenCensus ContextHandle interface: attach makes the wrapped
 * context current and returns the previous one wrapped, which detach then restores.
 */
package app.draneren;

import io.grpc.Context;
import io.opencensus.trace.ContextHandle;

/** Implementation of the {@link io.opencensus.trace.ContextHandle} interface for gRPC. */
public class GrpcContextHandle implements ContextHandle {
  public final Context context;

  public GrpcContextHandle(Context context) {
    this.context = context;
  }

  @Override
  public void detach(ContextHandle toDetach) {
    // Any other handle type fails the cast.
    context.detach(((GrpcContextHandle) toDetach).getContext());
  }

  @Override
  public ContextHandle attach() {
    return new GrpcContextHandle(context.attach());
  }

  public Context getContext() {
    return context;
  }

}
