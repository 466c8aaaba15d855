/*
 * Turns the keepAttachmentsDir option into a choice of attachment storage. The path is checked
 * once, when the object is built. Each createAttachmentStorage call then makes permanent storage
 * in that directory, or temporary storage under the fixed name "logclattach" when the option is
 * absent.
 */
package com.hcl.onetest.results.log.lib;

import com.hcl.onetest.results.data.client.factory.AbstractConfiguration;
import com.hcl.onetest.results.log.attachment.IAttachmentStorage;
import com.hcl.onetest.results.log.factory.LogConfiguration;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

class AttachmentStorageConfiguration extends AbstractConfiguration {

  private Path keepAttachmentsDir;

  public AttachmentStorageConfiguration(LogConfiguration config) {
    this.keepAttachmentsDir =
        getKeepAttachmentsDir(config.getOptions().get(LogClient.OPT_KEEP_ATTACHMENT_DIR));
  }

  public IAttachmentStorage createAttachmentStorage() throws IOException {
    if (this.keepAttachmentsDir != null) {
      return IAttachmentStorage.newPermanentStorage(this.keepAttachmentsDir);
    } else {
      return IAttachmentStorage.newTemporaryStorage("logclattach");
    }
  }

  static Path getKeepAttachmentsDir(String value) {
    if (value == null) {
      return null;
    } else {
      final Path path = Paths.get(value);
      final File asFile = path.toFile();
      // A path that does not exist yet passes this check and is returned as is; only an existing
      // path that is not a directory, such as a regular file, is rejected.
      if (asFile.exists() && !asFile.isDirectory()) {
        throw invalid(
            "{0} has an invalid value: {1} is not a directory", LogClient.OPT_KEEP_ATTACHMENT_DIR, value);
      } else {
        return path;
      }
    }
  }
}
