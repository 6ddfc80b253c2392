package com.ixlevex.renzi.model.server;

import com.ixlevex.renzi.dao.db.BookViewLog;
import com.ixlevex.renzi.dao.db.HanziLogDate;

/**
 * One day of reading history: HanziLogDate's date and list, holding BookViewLog rows.
 */
public class DuduHistory extends HanziLogDate<BookViewLog>
{
}
