/*
 * Enumerates four conflict-resolution choices: copy, overwrite, skip or break.
 */
package t3.utils.gridfs;

public enum ConflictResolution
{

  CREATE_COPY, OVERWRITE, SKIP, BREAK
}
