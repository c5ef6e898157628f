package bytes;

/** Returned by Sink.timeout() and Source.timeout(); it carries no settings here. */
public class Timeout {
}
