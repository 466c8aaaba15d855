/*
 * Stores each attachment as a file named anchor@index in a folder that must already exist. New
 * handles get an empty file created first; existing ones can be reopened, and both return a
 * builder that appends to that file. The concrete attachment object comes from the subclass
 * through createAttachmentFromFile, reached when the builder completes.
 */
package com.hcl.onetest.results.log.attachment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.NoSuchElementException;

/**
 * Common base implementation for repository that waits for attachement upload to complete before
 * returning an attachment.
 *
 */
public abstract class FolderTempAttachmentRepository implements IAttachmentRepository {

  private final Path folder;

  public FolderTempAttachmentRepository(Path folder) {
    // Checked once here, so later operations assume the folder exists.
    if (!folder.toFile().isDirectory()) {
      throw new IllegalArgumentException("Folder " + folder + " does not exist");
    }
    this.folder = folder;
  }

  protected final Path getFileFor(AttachmentHandle handle) {
    Path file = folder.resolve(handle.getAnchor() + '@' + handle.getIndex());
    Path base = folder.toAbsolutePath().normalize();
    Path normalized = file.toAbsolutePath().normalize();
    // Same containment rule as the resolver: the anchor must not move the path outside the folder
    // or onto it.
    if (!normalized.startsWith(base) || normalized.equals(base)) {
      throw new IllegalArgumentException("Invalid attachment handle");
    }
    return file;
  }

  protected static AttachmentHandle getHandleFromFile(Path file) {
    String name = file.getFileName().toString();
    // The last '@' splits the name, so an anchor may itself contain '@': "a@b@3" gives anchor
    // "a@b" and index 3. A name without '@' makes substring(0, -1) throw.
    int arobase = name.lastIndexOf('@');
    return new AttachmentHandle(name.substring(0, arobase),
        Integer.valueOf(name.substring(arobase + 1)));
  }

  @Override
  public ISequentialAttachmentBuilder newSequentialBuilder(AttachmentHandle handle)
      throws IOException {
    Path file = getFileFor(handle);
    if (file.toFile().exists()) {
      throw new AttachmentAlreadyExistException();
    }

    // Creating the file up front makes a second newSequentialBuilder for the same handle fail at
    // the exists check; Files.createFile also fails if the file appears in between.
    Files.createFile(file);

    return new RepoSequentialBuilder(file);
  }

  @Override
  public ISequentialAttachmentBuilder getSequentialBuilder(
      AttachmentHandle handle) {
    Path file = getFileFor(handle);
    // Resuming requires the file to exist; the new builder appends after the bytes already
    // written.
    if (!file.toFile().exists()) {
      throw new NoSuchElementException();
    }

    return new RepoSequentialBuilder(file);
  }

  protected abstract IAttachment createAttachmentFromFile(Path file) throws IOException;

  /**
   * Inner class so completion can call the enclosing repository's createAttachmentFromFile.
   */
  protected class RepoSequentialBuilder extends SequentialAttachmentBuilder {

    public RepoSequentialBuilder(Path file) {
      super(file);
    }

    @Override
    protected IAttachment createAttachment(Path file) throws IOException {
      return createAttachmentFromFile(file);
    }
  }

}
