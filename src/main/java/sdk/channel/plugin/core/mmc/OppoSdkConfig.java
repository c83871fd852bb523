/*
 * Immutable launcher SDK settings made through Builder. debug defaults to false and is
 * package-private so that OppoSdkHelper can read it.
 */
package sdk.channel.plugin.core.mmc;

public class OppoSdkConfig {
    final boolean debug;

    private OppoSdkConfig(boolean debug) {
        this.debug = debug;
    }

    public static class Builder {
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public OppoSdkConfig build() {
            return new OppoSdkConfig(debug);
        }
    }
}
