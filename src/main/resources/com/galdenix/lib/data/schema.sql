-- The tables and routines that the library itself calls by name, for HSQLDB.
-- Statements are separated by a line holding only a slash.

-- PostgreSQL syntax, as the library writes it (SELECT 1 with no FROM, LIMIT ... OFFSET).
SET DATABASE SQL SYNTAX PGS TRUE
/
-- Document numbers: the next number of each numbering code, as prefix plus lastno + 1 in at least 5
-- digits.
CREATE TABLE transno (
  noid VARCHAR(20) PRIMARY KEY,
  prefix VARCHAR(20) DEFAULT '' NOT NULL,
  lastno BIGINT DEFAULT 0 NOT NULL
)
/
-- The text of a number: the prefix, then the counter in at least 5 digits, never cut.
CREATE FUNCTION transnotext(p_prefix VARCHAR(20), p_lastno BIGINT) RETURNS VARCHAR(40)
  RETURN p_prefix || CASE WHEN p_lastno < 100000 THEN LPAD(CAST(p_lastno AS VARCHAR(20)), 5, '0')
    ELSE CAST(p_lastno AS VARCHAR(20)) END
/
-- fTransNoGet(code [, date [, branch]]): one row holding the next number (data.FTransNoGet).
-- On HSQLDB a function cannot change data, so these are procedures that return that row. HSQLDB
-- tells routines apart by their count of arguments only: the second of two is the date or the branch.
CREATE PROCEDURE fTransNoGet(IN p_noid VARCHAR(20))
  MODIFIES SQL DATA DYNAMIC RESULT SETS 1
BEGIN ATOMIC
  DECLARE res CURSOR WITH RETURN FOR
    SELECT transnotext(prefix, lastno) AS trxno FROM transno WHERE noid = p_noid;
  UPDATE transno SET lastno = lastno + 1 WHERE noid = p_noid;
  OPEN res;
END
/
CREATE PROCEDURE fTransNoGet(IN p_noid VARCHAR(20), IN p_transdateorbranch VARCHAR(20))
  MODIFIES SQL DATA DYNAMIC RESULT SETS 1
BEGIN ATOMIC
  DECLARE res CURSOR WITH RETURN FOR
    SELECT transnotext(prefix, lastno) AS trxno FROM transno WHERE noid = p_noid;
  UPDATE transno SET lastno = lastno + 1 WHERE noid = p_noid;
  OPEN res;
END
/
CREATE PROCEDURE fTransNoGet(IN p_noid VARCHAR(20), IN p_transdate DATE, IN p_branchid VARCHAR(20))
  MODIFIES SQL DATA DYNAMIC RESULT SETS 1
BEGIN ATOMIC
  DECLARE res CURSOR WITH RETURN FOR
    SELECT transnotext(prefix, lastno) AS trxno FROM transno WHERE noid = p_noid;
  UPDATE transno SET lastno = lastno + 1 WHERE noid = p_noid;
  OPEN res;
END
/
-- ftransnoget: the next number as OUT parameter 1 (data.HFTransNoGet).
CREATE PROCEDURE ftransnoget(OUT PTrxNo VARCHAR(40), IN PNoId VARCHAR(20), IN PDate DATE,
    IN PBranchId BIGINT, IN PUserId BIGINT)
  MODIFIES SQL DATA
BEGIN ATOMIC
  UPDATE transno SET lastno = lastno + 1 WHERE noid = PNoId;
  SET PTrxNo = (SELECT transnotext(prefix, lastno) FROM transno WHERE noid = PNoId);
END
/
-- Access rights: a user holds an access type (NEW, UPD, DEL, ...) on an object.
CREATE TABLE usrauth (
  usrid VARCHAR(40) NOT NULL,
  objid VARCHAR(40) NOT NULL,
  acstype VARCHAR(10) NOT NULL,
  PRIMARY KEY (usrid, objid, acstype)
)
/
-- spusrauth: status SUCCESS or FAILED, and a message (data.spUsrAuth).
CREATE PROCEDURE spusrauth(OUT pstatus VARCHAR(10), OUT pmessage VARCHAR(200),
    IN pusrid VARCHAR(40), IN pobjid VARCHAR(40), IN pacstype VARCHAR(10))
  READS SQL DATA
BEGIN ATOMIC
  IF EXISTS (SELECT 1 FROM usrauth WHERE usrid = pusrid AND objid = pobjid AND acstype = pacstype) THEN
    SET pstatus = 'SUCCESS';
    SET pmessage = 'Akses diizinkan';
  ELSE
    SET pstatus = 'FAILED';
    SET pmessage = 'User ' || pusrid || ' tidak memiliki hak akses ' || pacstype || ' pada ' || pobjid;
  END IF;
END
/
-- Text report definitions (report.BTextReport): the report, its variables, bands and parameters.
CREATE TABLE rpt (
  rptid VARCHAR(40) PRIMARY KEY,
  rptdesc VARCHAR(100),
  paperwidth SMALLINT DEFAULT 80,
  paperheight SMALLINT DEFAULT 66,
  pagecols SMALLINT DEFAULT 80,
  pagerows SMALLINT DEFAULT 66,
  cpi SMALLINT DEFAULT 10,
  lpi SMALLINT DEFAULT 6,
  MarginLeft SMALLINT DEFAULT 0,
  MarginRight SMALLINT DEFAULT 0,
  MarginTop SMALLINT DEFAULT 0,
  MarginBottom SMALLINT DEFAULT 0,
  DtlRowCount SMALLINT DEFAULT 0,
  detailmin SMALLINT DEFAULT 0,
  detailmax SMALLINT DEFAULT 0,
  fontsize SMALLINT DEFAULT 10,
  nulldtlfill BOOLEAN DEFAULT FALSE,
  lastdtlline BOOLEAN DEFAULT FALSE,
  sendlf BOOLEAN DEFAULT TRUE,
  sendff BOOLEAN DEFAULT FALSE,
  limitpage BOOLEAN DEFAULT FALSE,
  printlogo BOOLEAN DEFAULT FALSE,
  font VARCHAR(20),
  initcodes VARCHAR(100),
  prnname VARCHAR(100),
  nulldtltext VARCHAR(200),
  textsambung VARCHAR(200)
)
/
CREATE TABLE rvar (
  rptid VARCHAR(40) NOT NULL,
  rvarid VARCHAR(40) NOT NULL,
  rvarfield VARCHAR(100),
  RVarAlign CHAR(1) DEFAULT 'L',
  rvarformat VARCHAR(40),
  PRIMARY KEY (rptid, rvarid)
)
/
CREATE TABLE rband (
  rptid VARCHAR(40) NOT NULL,
  rowno INT NOT NULL,
  bandtype VARCHAR(20) NOT NULL,
  bandtext VARCHAR(1000),
  bandopt VARCHAR(20),
  PRIMARY KEY (rptid, rowno)
)
/
CREATE TABLE rpar (
  rptid VARCHAR(40) NOT NULL,
  rparid VARCHAR(40) NOT NULL,
  rparexp VARCHAR(1000),
  rparfunc VARCHAR(2) DEFAULT '4',
  rparreset VARCHAR(2) DEFAULT '2',
  rparalign CHAR(1) DEFAULT 'L',
  PRIMARY KEY (rptid, rparid)
)
/
-- fcopyrpt: copies a report definition to a new report id with a new description (data.fCopyRpt).
CREATE PROCEDURE fcopyrpt(OUT pstatus VARCHAR(10), OUT pmessage VARCHAR(200),
    IN prptidAsal VARCHAR(40), IN prptidTujuan VARCHAR(40), IN prptKeterangan VARCHAR(100))
  MODIFIES SQL DATA
BEGIN ATOMIC
  IF NOT EXISTS (SELECT 1 FROM rpt WHERE rptid = prptidAsal) THEN
    SET pstatus = 'FAILED';
    SET pmessage = 'Laporan ' || prptidAsal || ' tidak ditemukan';
  ELSEIF EXISTS (SELECT 1 FROM rpt WHERE rptid = prptidTujuan) THEN
    SET pstatus = 'FAILED';
    SET pmessage = 'Laporan ' || prptidTujuan || ' sudah ada';
  ELSE
    INSERT INTO rpt SELECT prptidTujuan, prptKeterangan, paperwidth, paperheight, pagecols, pagerows,
        cpi, lpi, MarginLeft, MarginRight, MarginTop, MarginBottom, DtlRowCount, detailmin, detailmax,
        fontsize, nulldtlfill, lastdtlline, sendlf, sendff, limitpage, printlogo, font, initcodes, prnname,
        nulldtltext, textsambung
      FROM rpt WHERE rptid = prptidAsal;
    INSERT INTO rvar SELECT prptidTujuan, rvarid, rvarfield, RVarAlign, rvarformat FROM rvar WHERE rptid = prptidAsal;
    INSERT INTO rband SELECT prptidTujuan, rowno, bandtype, bandtext, bandopt FROM rband WHERE rptid = prptidAsal;
    INSERT INTO rpar SELECT prptidTujuan, rparid, rparexp, rparfunc, rparreset, rparalign FROM rpar WHERE rptid = prptidAsal;
    SET pstatus = 'SUCCESS';
    SET pmessage = 'Laporan ' || prptidAsal || ' disalin ke ' || prptidTujuan;
  END IF;
END
/
