// Stand-in for Crashlytics' ReportQueue as merged code reads it: contextHolder = its transport.
package upload;

import components.ComponentFactory;

public final class UploadScheduler {
    public ComponentFactory contextHolder;
}
