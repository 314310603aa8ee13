-- Schema and verb data at database version 16. One statement per line.
CREATE TABLE GroupTable (_id INTEGER PRIMARY KEY, Name TEXT NOT NULL);
CREATE TABLE GroupTableTranslate (_id INTEGER PRIMARY KEY, GroupTableID INTEGER NOT NULL, LanguageID INTEGER NOT NULL, Description TEXT NOT NULL);
CREATE TABLE Infinitive (_id INTEGER PRIMARY KEY, Name TEXT NOT NULL, Transcription TEXT NOT NULL, GroupTableID INTEGER NOT NULL, AltGroupTableID INTEGER NOT NULL, Active INTEGER NOT NULL DEFAULT 1);
CREATE TABLE InfinitiveTranslate (_id INTEGER PRIMARY KEY, InfinitiveID INTEGER NOT NULL, LanguageID INTEGER NOT NULL, Translate TEXT NOT NULL);
CREATE TABLE PastSimple (_id INTEGER PRIMARY KEY, InfinitiveID INTEGER NOT NULL, Name TEXT NOT NULL, Transcription TEXT NOT NULL, RegularAlternative INTEGER NOT NULL DEFAULT 0);
CREATE TABLE PastParticiple (_id INTEGER PRIMARY KEY, InfinitiveID INTEGER NOT NULL, Name TEXT NOT NULL, Transcription TEXT NOT NULL, RegularAlternative INTEGER NOT NULL DEFAULT 0);
CREATE TABLE InfinitiveWrong (_id INTEGER PRIMARY KEY, InfinitiveID INTEGER NOT NULL, Name TEXT NOT NULL, Active INTEGER NOT NULL DEFAULT 1);
CREATE TABLE PastSimpleWrong (_id INTEGER PRIMARY KEY, InfinitiveID INTEGER NOT NULL, Name TEXT NOT NULL, Active INTEGER NOT NULL DEFAULT 1);
CREATE TABLE PastParticipleWrong (_id INTEGER PRIMARY KEY, InfinitiveID INTEGER NOT NULL, Name TEXT NOT NULL, Active INTEGER NOT NULL DEFAULT 1);

-- Groups; LanguageID 18 is english, 1 russian
INSERT INTO GroupTable (_id, Name) VALUES (1, 'Table 1'), (2, 'Table 2'), (3, 'Table 3');
INSERT INTO GroupTableTranslate (GroupTableID, LanguageID, Description) VALUES (1, 18, 'All three forms are the same (A-A-A)'), (1, 1, 'Все три формы совпадают (A-A-A)'), (2, 18, 'The past forms are the same (A-B-B)'), (2, 1, 'Формы прошедшего времени совпадают (A-B-B)'), (3, 18, 'All three forms differ (A-B-C)'), (3, 1, 'Все три формы различаются (A-B-C)');

-- Verbs: GroupTableID groups them with regular alternatives shown, AltGroupTableID without
INSERT INTO Infinitive (_id, Name, Transcription, GroupTableID, AltGroupTableID, Active) VALUES (1, 'cut', '[kʌt]', 1, 1, 1);
INSERT INTO Infinitive (_id, Name, Transcription, GroupTableID, AltGroupTableID, Active) VALUES (2, 'put', '[pʊt]', 1, 1, 1);
INSERT INTO Infinitive (_id, Name, Transcription, GroupTableID, AltGroupTableID, Active) VALUES (3, 'let', '[let]', 1, 1, 1);
INSERT INTO Infinitive (_id, Name, Transcription, GroupTableID, AltGroupTableID, Active) VALUES (4, 'read', '[riːd]', 1, 1, 1);
INSERT INTO Infinitive (_id, Name, Transcription, GroupTableID, AltGroupTableID, Active) VALUES (5, 'cost', '[kɒst]', 1, 1, 1);
INSERT INTO Infinitive (_id, Name, Transcription, GroupTableID, AltGroupTableID, Active) VALUES (6, 'hit', '[hɪt]', 1, 1, 1);
INSERT INTO Infinitive (_id, Name, Transcription, GroupTableID, AltGroupTableID, Active) VALUES (7, 'buy', '[baɪ]', 2, 2, 1);
INSERT INTO Infinitive (_id, Name, Transcription, GroupTableID, AltGroupTableID, Active) VALUES (8, 'teach', '[tiːtʃ]', 2, 2, 1);
INSERT INTO Infinitive (_id, Name, Transcription, GroupTableID, AltGroupTableID, Active) VALUES (9, 'catch', '[kætʃ]', 2, 2, 1);
INSERT INTO Infinitive (_id, Name, Transcription, GroupTableID, AltGroupTableID, Active) VALUES (10, 'learn', '[lɜːn]', 2, 2, 1);
INSERT INTO Infinitive (_id, Name, Transcription, GroupTableID, AltGroupTableID, Active) VALUES (11, 'begin', '[bɪˈɡɪn]', 3, 3, 1);
INSERT INTO Infinitive (_id, Name, Transcription, GroupTableID, AltGroupTableID, Active) VALUES (12, 'go', '[ɡəʊ]', 3, 3, 1);
INSERT INTO Infinitive (_id, Name, Transcription, GroupTableID, AltGroupTableID, Active) VALUES (13, 'do', '[duː]', 3, 3, 1);
INSERT INTO Infinitive (_id, Name, Transcription, GroupTableID, AltGroupTableID, Active) VALUES (14, 'break', '[breɪk]', 3, 3, 1);
INSERT INTO Infinitive (_id, Name, Transcription, GroupTableID, AltGroupTableID, Active) VALUES (15, 'throw', '[θrəʊ]', 3, 3, 1);
INSERT INTO Infinitive (_id, Name, Transcription, GroupTableID, AltGroupTableID, Active) VALUES (16, 'show', '[ʃəʊ]', 2, 3, 1);
INSERT INTO InfinitiveTranslate (InfinitiveID, LanguageID, Translate) VALUES (1, 18, 'to slice'), (1, 1, 'резать');
INSERT INTO InfinitiveTranslate (InfinitiveID, LanguageID, Translate) VALUES (2, 18, 'to place'), (2, 1, 'класть');
INSERT INTO InfinitiveTranslate (InfinitiveID, LanguageID, Translate) VALUES (3, 18, 'to allow'), (3, 1, 'позволять');
INSERT INTO InfinitiveTranslate (InfinitiveID, LanguageID, Translate) VALUES (4, 18, 'to look at words'), (4, 1, 'читать');
INSERT INTO InfinitiveTranslate (InfinitiveID, LanguageID, Translate) VALUES (5, 18, 'to have a price'), (5, 1, 'стоить');
INSERT INTO InfinitiveTranslate (InfinitiveID, LanguageID, Translate) VALUES (6, 18, 'to strike'), (6, 1, 'ударять');
INSERT INTO InfinitiveTranslate (InfinitiveID, LanguageID, Translate) VALUES (7, 18, 'to purchase'), (7, 1, 'покупать');
INSERT INTO InfinitiveTranslate (InfinitiveID, LanguageID, Translate) VALUES (8, 18, 'to instruct'), (8, 1, 'учить');
INSERT INTO InfinitiveTranslate (InfinitiveID, LanguageID, Translate) VALUES (9, 18, 'to seize'), (9, 1, 'ловить');
INSERT INTO InfinitiveTranslate (InfinitiveID, LanguageID, Translate) VALUES (10, 18, 'to study'), (10, 1, 'учиться');
INSERT INTO InfinitiveTranslate (InfinitiveID, LanguageID, Translate) VALUES (11, 18, 'to start'), (11, 1, 'начинать');
INSERT INTO InfinitiveTranslate (InfinitiveID, LanguageID, Translate) VALUES (12, 18, 'to move'), (12, 1, 'идти');
INSERT INTO InfinitiveTranslate (InfinitiveID, LanguageID, Translate) VALUES (13, 18, 'to perform'), (13, 1, 'делать');
INSERT INTO InfinitiveTranslate (InfinitiveID, LanguageID, Translate) VALUES (14, 18, 'to smash'), (14, 1, 'ломать');
INSERT INTO InfinitiveTranslate (InfinitiveID, LanguageID, Translate) VALUES (15, 18, 'to toss'), (15, 1, 'бросать');
INSERT INTO InfinitiveTranslate (InfinitiveID, LanguageID, Translate) VALUES (16, 18, 'to display'), (16, 1, 'показывать');

-- PastSimple: RegularAlternative 1 is shown only with lpShowRegularAlternative 1
INSERT INTO PastSimple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (1, 'cut', '[kʌt]', 0);
INSERT INTO PastSimple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (2, 'put', '[pʊt]', 0);
INSERT INTO PastSimple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (3, 'let', '[let]', 0);
INSERT INTO PastSimple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (4, 'read', '[red]', 0);
INSERT INTO PastSimple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (5, 'cost', '[kɒst]', 0);
INSERT INTO PastSimple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (6, 'hit', '[hɪt]', 0);
INSERT INTO PastSimple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (7, 'bought', '[bɔːt]', 0);
INSERT INTO PastSimple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (8, 'taught', '[tɔːt]', 0);
INSERT INTO PastSimple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (9, 'caught', '[kɔːt]', 0);
INSERT INTO PastSimple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (10, 'learnt', '[lɜːnt]', 0), (10, 'learned', '[lɜːnd]', 1);
INSERT INTO PastSimple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (11, 'began', '[bɪˈɡæn]', 0);
INSERT INTO PastSimple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (12, 'went', '[went]', 0);
INSERT INTO PastSimple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (13, 'did', '[dɪd]', 0);
INSERT INTO PastSimple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (14, 'broke', '[brəʊk]', 0);
INSERT INTO PastSimple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (15, 'threw', '[θruː]', 0);
INSERT INTO PastSimple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (16, 'showed', '[ʃəʊd]', 0);

-- PastParticiple: RegularAlternative 1 is shown only with lpShowRegularAlternative 1
INSERT INTO PastParticiple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (1, 'cut', '[kʌt]', 0);
INSERT INTO PastParticiple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (2, 'put', '[pʊt]', 0);
INSERT INTO PastParticiple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (3, 'let', '[let]', 0);
INSERT INTO PastParticiple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (4, 'read', '[red]', 0);
INSERT INTO PastParticiple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (5, 'cost', '[kɒst]', 0);
INSERT INTO PastParticiple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (6, 'hit', '[hɪt]', 0);
INSERT INTO PastParticiple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (7, 'bought', '[bɔːt]', 0);
INSERT INTO PastParticiple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (8, 'taught', '[tɔːt]', 0);
INSERT INTO PastParticiple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (9, 'caught', '[kɔːt]', 0);
INSERT INTO PastParticiple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (10, 'learnt', '[lɜːnt]', 0), (10, 'learned', '[lɜːnd]', 1);
INSERT INTO PastParticiple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (11, 'begun', '[bɪˈɡʌn]', 0);
INSERT INTO PastParticiple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (12, 'gone', '[ɡɒn]', 0);
INSERT INTO PastParticiple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (13, 'done', '[dʌn]', 0);
INSERT INTO PastParticiple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (14, 'broken', '[ˈbrəʊkən]', 0);
INSERT INTO PastParticiple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (15, 'thrown', '[θrəʊn]', 0);
INSERT INTO PastParticiple (InfinitiveID, Name, Transcription, RegularAlternative) VALUES (16, 'shown', '[ʃəʊn]', 0), (16, 'showed', '[ʃəʊd]', 1);

-- InfinitiveWrong: wrong variants offered beside the right form
INSERT INTO InfinitiveWrong (InfinitiveID, Name, Active) VALUES (1, 'cat', 1), (1, 'cute', 1), (1, 'cutt', 1), (1, 'kut', 1);
INSERT INTO InfinitiveWrong (InfinitiveID, Name, Active) VALUES (2, 'pat', 1), (2, 'putt', 1), (2, 'pout', 1), (2, 'pute', 1);
INSERT INTO InfinitiveWrong (InfinitiveID, Name, Active) VALUES (3, 'lat', 1), (3, 'lett', 1), (3, 'lit', 1), (3, 'leat', 1);
INSERT INTO InfinitiveWrong (InfinitiveID, Name, Active) VALUES (4, 'red', 1), (4, 'reed', 1), (4, 'reid', 1), (4, 'rid', 1);
INSERT INTO InfinitiveWrong (InfinitiveID, Name, Active) VALUES (5, 'cast', 1), (5, 'coast', 1), (5, 'kost', 1), (5, 'coste', 1);
INSERT INTO InfinitiveWrong (InfinitiveID, Name, Active) VALUES (6, 'heat', 1), (6, 'hitt', 1), (6, 'het', 1), (6, 'hat', 1);
INSERT INTO InfinitiveWrong (InfinitiveID, Name, Active) VALUES (7, 'by', 1), (7, 'bay', 1), (7, 'bye', 1), (7, 'buye', 1);
INSERT INTO InfinitiveWrong (InfinitiveID, Name, Active) VALUES (8, 'tech', 1), (8, 'teech', 1), (8, 'tich', 1), (8, 'teache', 1);
INSERT INTO InfinitiveWrong (InfinitiveID, Name, Active) VALUES (9, 'cach', 1), (9, 'ketch', 1), (9, 'cath', 1), (9, 'cetch', 1);
INSERT INTO InfinitiveWrong (InfinitiveID, Name, Active) VALUES (10, 'lern', 1), (10, 'learne', 1), (10, 'lurn', 1), (10, 'leern', 1);
INSERT INTO InfinitiveWrong (InfinitiveID, Name, Active) VALUES (11, 'bigin', 1), (11, 'begine', 1), (11, 'beginn', 1), (11, 'bagin', 1);
INSERT INTO InfinitiveWrong (InfinitiveID, Name, Active) VALUES (12, 'goe', 1), (12, 'ge', 1), (12, 'gou', 1), (12, 'goo', 1);
INSERT INTO InfinitiveWrong (InfinitiveID, Name, Active) VALUES (13, 'due', 1), (13, 'doo', 1), (13, 'dou', 1), (13, 'doe', 1);
INSERT INTO InfinitiveWrong (InfinitiveID, Name, Active) VALUES (14, 'brake', 1), (14, 'brek', 1), (14, 'braek', 1), (14, 'breik', 1);
INSERT INTO InfinitiveWrong (InfinitiveID, Name, Active) VALUES (15, 'through', 1), (15, 'trow', 1), (15, 'thrue', 1), (15, 'throu', 1);
INSERT INTO InfinitiveWrong (InfinitiveID, Name, Active) VALUES (16, 'shou', 1), (16, 'sho', 1), (16, 'chow', 1), (16, 'shaw', 1);

-- PastSimpleWrong: wrong variants offered beside the right form
INSERT INTO PastSimpleWrong (InfinitiveID, Name, Active) VALUES (1, 'cutted', 1), (1, 'cot', 1), (1, 'cuted', 1), (1, 'cuttet', 1);
INSERT INTO PastSimpleWrong (InfinitiveID, Name, Active) VALUES (2, 'putted', 1), (2, 'puted', 1), (2, 'pot', 1), (2, 'pat', 1);
INSERT INTO PastSimpleWrong (InfinitiveID, Name, Active) VALUES (3, 'letted', 1), (3, 'leted', 1), (3, 'lat', 1), (3, 'lot', 1);
INSERT INTO PastSimpleWrong (InfinitiveID, Name, Active) VALUES (4, 'readed', 1), (4, 'red', 1), (4, 'rode', 1), (4, 'reed', 1);
INSERT INTO PastSimpleWrong (InfinitiveID, Name, Active) VALUES (5, 'costed', 1), (5, 'cast', 1), (5, 'coasted', 1), (5, 'cest', 1);
INSERT INTO PastSimpleWrong (InfinitiveID, Name, Active) VALUES (6, 'hitted', 1), (6, 'hat', 1), (6, 'heated', 1), (6, 'hited', 1);
INSERT INTO PastSimpleWrong (InfinitiveID, Name, Active) VALUES (7, 'buyed', 1), (7, 'brought', 1), (7, 'baught', 1), (7, 'boughted', 1);
INSERT INTO PastSimpleWrong (InfinitiveID, Name, Active) VALUES (8, 'teached', 1), (8, 'tought', 1), (8, 'thought', 1), (8, 'teeched', 1);
INSERT INTO PastSimpleWrong (InfinitiveID, Name, Active) VALUES (9, 'catched', 1), (9, 'cought', 1), (9, 'caughted', 1), (9, 'ketched', 1);
INSERT INTO PastSimpleWrong (InfinitiveID, Name, Active) VALUES (10, 'lernt', 1), (10, 'learnd', 1), (10, 'lerned', 1), (10, 'larnt', 1);
INSERT INTO PastSimpleWrong (InfinitiveID, Name, Active) VALUES (11, 'begun', 1), (11, 'begined', 1), (11, 'begann', 1), (11, 'bigan', 1);
INSERT INTO PastSimpleWrong (InfinitiveID, Name, Active) VALUES (12, 'goed', 1), (12, 'gone', 1), (12, 'wented', 1), (12, 'whent', 1);
INSERT INTO PastSimpleWrong (InfinitiveID, Name, Active) VALUES (13, 'done', 1), (13, 'doed', 1), (13, 'dud', 1), (13, 'dids', 1);
INSERT INTO PastSimpleWrong (InfinitiveID, Name, Active) VALUES (14, 'breaked', 1), (14, 'broken', 1), (14, 'brake', 1), (14, 'brok', 1);
INSERT INTO PastSimpleWrong (InfinitiveID, Name, Active) VALUES (15, 'throwed', 1), (15, 'thrown', 1), (15, 'threwed', 1), (15, 'thru', 1);
INSERT INTO PastSimpleWrong (InfinitiveID, Name, Active) VALUES (16, 'shown', 1), (16, 'shew', 1), (16, 'showd', 1), (16, 'shoed', 1);

-- PastParticipleWrong: wrong variants offered beside the right form
INSERT INTO PastParticipleWrong (InfinitiveID, Name, Active) VALUES (1, 'cutted', 1), (1, 'cutten', 1), (1, 'cuten', 1), (1, 'cot', 1);
INSERT INTO PastParticipleWrong (InfinitiveID, Name, Active) VALUES (2, 'putted', 1), (2, 'putten', 1), (2, 'puten', 1), (2, 'pot', 1);
INSERT INTO PastParticipleWrong (InfinitiveID, Name, Active) VALUES (3, 'letted', 1), (3, 'letten', 1), (3, 'leten', 1), (3, 'lat', 1);
INSERT INTO PastParticipleWrong (InfinitiveID, Name, Active) VALUES (4, 'readed', 1), (4, 'red', 1), (4, 'readen', 1), (4, 'ridden', 1);
INSERT INTO PastParticipleWrong (InfinitiveID, Name, Active) VALUES (5, 'costed', 1), (5, 'costen', 1), (5, 'cast', 1), (5, 'coasten', 1);
INSERT INTO PastParticipleWrong (InfinitiveID, Name, Active) VALUES (6, 'hitted', 1), (6, 'hitten', 1), (6, 'hat', 1), (6, 'hiten', 1);
INSERT INTO PastParticipleWrong (InfinitiveID, Name, Active) VALUES (7, 'buyed', 1), (7, 'brought', 1), (7, 'buyen', 1), (7, 'baught', 1);
INSERT INTO PastParticipleWrong (InfinitiveID, Name, Active) VALUES (8, 'teached', 1), (8, 'tought', 1), (8, 'teachen', 1), (8, 'thought', 1);
INSERT INTO PastParticipleWrong (InfinitiveID, Name, Active) VALUES (9, 'catched', 1), (9, 'cought', 1), (9, 'catchen', 1), (9, 'caughten', 1);
INSERT INTO PastParticipleWrong (InfinitiveID, Name, Active) VALUES (10, 'lernt', 1), (10, 'learnen', 1), (10, 'lerned', 1), (10, 'larnt', 1);
INSERT INTO PastParticipleWrong (InfinitiveID, Name, Active) VALUES (11, 'began', 1), (11, 'begined', 1), (11, 'begunn', 1), (11, 'begon', 1);
INSERT INTO PastParticipleWrong (InfinitiveID, Name, Active) VALUES (12, 'went', 1), (12, 'goed', 1), (12, 'goen', 1), (12, 'gon', 1);
INSERT INTO PastParticipleWrong (InfinitiveID, Name, Active) VALUES (13, 'did', 1), (13, 'doed', 1), (13, 'doen', 1), (13, 'dun', 1);
INSERT INTO PastParticipleWrong (InfinitiveID, Name, Active) VALUES (14, 'broke', 1), (14, 'breaked', 1), (14, 'brokeen', 1), (14, 'braken', 1);
INSERT INTO PastParticipleWrong (InfinitiveID, Name, Active) VALUES (15, 'threw', 1), (15, 'throwed', 1), (15, 'threwn', 1), (15, 'throwen', 1);
INSERT INTO PastParticipleWrong (InfinitiveID, Name, Active) VALUES (16, 'shawn', 1), (16, 'shewn', 1), (16, 'showen', 1), (16, 'shon', 1);
-- an inactive wrong variant is never offered
INSERT INTO InfinitiveWrong (InfinitiveID, Name, Active) VALUES (12, 'going', 0);
