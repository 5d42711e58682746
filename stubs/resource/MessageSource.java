// Stand-in for gRPC's StreamListener.MessageProducer.
package resource;

public interface MessageSource {
}
