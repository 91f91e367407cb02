package com.teltelix.common;

/**
 * Unchecked exception hierarchy for mod-roulette. Subclasses are grouped by the failure
 * domain.
 */
public class TelteLixException extends RuntimeException {

    /**
     * Unchecked, so neither the API client nor the parser needs throws clauses. Catching
     * TelteLixException also catches every nested subclass below.
     */
    public TelteLixException(String message) {
        super(message);
    }

    public TelteLixException(String message, Throwable cause) {
        super(message, cause);
    }

    /** Network / HTTP communication failures (Modrinth unreachable, non-200 responses). */
    public static class Network extends TelteLixException {
        /**
         * This form keeps the IOException as the cause when Modrinth could not be reached. The
         * message-only form below is used for HTTP status failures.
         */
        public Network(String message, Throwable cause) {
            super(message, cause);
        }

        public Network(String message) {
            super(message);
        }
    }

    /** A file's hash did not match the expected hash. */
    public static class HashMismatch extends TelteLixException {
        public HashMismatch(String message) {
            super(message);
        }
    }

    /** A required worldgen component could not be found. */
    public static class WorldgenNotFound extends TelteLixException {
        public WorldgenNotFound(String message) {
            super(message);
        }
    }

    /** A seed code was not valid. */
    public static class InvalidSeedCode extends TelteLixException {
        public InvalidSeedCode(String message) {
            super(message);
        }
    }

    /** Data (such as a Modrinth response) was malformed or incomplete. */
    public static class InvalidData extends TelteLixException {
        public InvalidData(String message) {
            super(message);
        }

        /**
         * This form wraps the Gson parse error when the body itself is not valid JSON.
         */
        public InvalidData(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
