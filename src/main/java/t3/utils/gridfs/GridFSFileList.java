/*
 * Holds one page of GridFSFileInfo entries together with paging counters.
 */
package t3.utils.gridfs;

import java.util.List;

public class GridFSFileList
{

	public List files;
	public int pageStart;
	public int cursor;
	public int pageCount;
	public int totalCount;

	public void removeByName(String fileName)
	{
		// The index moves on only when nothing was removed, so consecutive matches are all
		// dropped.
		for(int i = 0; i < files.size();)
		{
			GridFSFileInfo file = (GridFSFileInfo) files.get(i);
			if (file.getName().equals(fileName))
				files.remove(i);
			else
				i++;
		}
	}

	public boolean hasMore()
	{
		return pageStart + pageCount < totalCount;
	}
}
