/*
 * Runnable that posts a prepared document to the URL of DocLinks.learningResourceLink. I/O and SSL
 * failures are logged and swallowed, so those two exception types never escape run.
 */
package t3.common.license;

import java.io.IOException;

import org.pmw.tinylog.Logger;

import app.utils.DocLinks;

class ErrorReportSender implements Runnable {

    final String document;
    final LicenseData licenseData;

    ErrorReportSender(LicenseData licenseData, String document) {
        this.licenseData = licenseData;
        this.document = document;
    }

    @Override
    public void run() {
        try {
            t3.utils.online.ParseFrame.postDocument(document, DocLinks.learningResourceLink.getUrl());
        } catch (final IOException err) {
            Logger.error("Could not post document to error server\n" + err);
        } catch (t3.utils.ssl.SslException err) {
            Logger.error("Could not post document due to SSL error\n" + err);
        }
    }
}
