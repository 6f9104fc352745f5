-- The typing texts and the table of saved test records, shipped as src/main/assets/typing_data.db.
-- Made again with:
--   rm -f src/main/assets/typing_data.db && sqlite3 src/main/assets/typing_data.db < src/main/sql/typing_data.sql
PRAGMA user_version = 1;

-- The locale table that Android expects in a prebuilt database.
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

-- The results screen reads these columns by position, recordID first.
CREATE TABLE testRecords (recordID INTEGER PRIMARY KEY AUTOINCREMENT, correctWord TEXT, wrongWord TEXT,
    typingSpeed TEXT, accuracy TEXT, name TEXT, date TEXT, originalData TEXT, enteredData TEXT,
    testDuration TEXT, testMode TEXT);

CREATE TABLE sampleData (serialNo INTEGER PRIMARY KEY, charStr TEXT, wordStr TEXT, paraStrEasy TEXT,
    paraStrMedium TEXT, paraStrHard TEXT);

CREATE TABLE hindi_sampleData (id INTEGER PRIMARY KEY, hindi_charStr TEXT, hindi_wordStr TEXT,
    hindi_paraStrEasy TEXT, hindi_paraStrMedium TEXT, hindi_paraStrHard TEXT);

-- Three texts for each column; rows 1 to 100 take them in turn.
CREATE TEMP TABLE english (k INTEGER PRIMARY KEY, c TEXT, w TEXT, e TEXT, m TEXT, h TEXT);
INSERT INTO english VALUES
(0, 'a s d f j k l a s d f j k l g h',
 'apple river stone light garden window market pencil summer yellow bridge cloud',
 'The sun rose over the quiet town and the birds began to sing. A small boy walked to the shop to buy fresh bread and milk for his family before school.',
 'Learning to type well takes steady practice over many weeks. Keep your fingers on the home row, look at the screen instead of the keys, and let your speed grow slowly while accuracy stays high.',
 'Although the expedition had prepared carefully for months, the weather changed abruptly on the third morning. Heavy clouds gathered over the ridge, temperatures dropped below freezing, and the guides insisted that everyone return to the lower camp. Nobody argued, because experience had taught them that mountains reward patience and punish pride. Two days later, under a clear sky, they resumed the climb with renewed determination and reached the summit before noon.'),
(1, 'q w e r t y u i o p q w e r t y',
 'quick brown house table music forest letter orange planet silver doctor village',
 'My cat likes to sleep in the warm sun near the window. When it wakes up it walks to the kitchen and waits for a bowl of food and some water.',
 'The library opens early on weekdays, and its reading room fills quickly with students preparing for exams. Quiet corners near the large windows are the first places to be taken each morning.',
 'Modern cities depend on an intricate network of pipes, cables and roads that most residents never notice until something fails. When a water main bursts or the electricity grid collapses, ordinary routines suddenly become complicated, and engineers work through the night to restore service. Their quiet expertise, rarely celebrated, keeps hospitals running, trains moving and homes comfortable throughout every season of the year.'),
(2, 'z x c v b n m z x c v b n m a q',
 'happy travel winter animal number simple paper flower engine mountain coffee ticket',
 'We went to the park on a bright day and played a game of ball. Later we sat under a big tree, ate some fruit and talked about our plans.',
 'A good recipe lists every ingredient in the order it is used. Read it through once before you start cooking, gather the tools you need, and clean as you go to save time later.',
 'Scientists studying migratory birds have discovered that many species navigate using a combination of the sun, the stars and the magnetic field of the earth. Young birds inherit a rough sense of direction, yet they refine it during their first journeys by observing landmarks such as coastlines, rivers and mountain ranges. This remarkable ability allows tiny creatures to cross entire continents and return to the same nesting sites every spring.');

CREATE TEMP TABLE hindi (k INTEGER PRIMARY KEY, c TEXT, w TEXT, e TEXT, m TEXT, h TEXT);
INSERT INTO hindi VALUES
(0, 'क ख ग घ च छ ज झ ट ठ ड ढ',
 'घर पानी किताब सड़क बादल पेड़ दरवाज़ा बाज़ार नदी पहाड़ सूरज चाँद',
 'सुबह सूरज निकला और पक्षी गाने लगे। एक छोटा लड़का दुकान गया और अपने परिवार के लिए ताज़ी रोटी और दूध लेकर स्कूल से पहले घर लौट आया।',
 'अच्छी तरह टाइप करना सीखने के लिए कई हफ़्तों तक लगातार अभ्यास चाहिए। अपनी उँगलियाँ बीच वाली पंक्ति पर रखें, चाबियों की जगह स्क्रीन को देखें और गति को धीरे धीरे बढ़ने दें।',
 'महीनों की तैयारी के बावजूद तीसरी सुबह मौसम अचानक बदल गया। पहाड़ी के ऊपर घने बादल छा गए, तापमान बहुत नीचे गिर गया और मार्गदर्शकों ने सबको नीचे वाले शिविर में लौटने को कहा। किसी ने बहस नहीं की, क्योंकि अनुभव ने उन्हें सिखाया था कि पहाड़ धैर्य का सम्मान करते हैं। दो दिन बाद साफ़ आसमान के नीचे उन्होंने नए उत्साह से चढ़ाई फिर शुरू की और दोपहर से पहले चोटी पर पहुँच गए।'),
(1, 'त थ द ध न प फ ब भ म य र',
 'खाना स्कूल दोस्त कलम मेज़ कुर्सी बगीचा फूल आसमान तारा गाड़ी रेल',
 'मेरी बिल्ली खिड़की के पास धूप में सोना पसंद करती है। जागने के बाद वह रसोई में जाती है और खाने और पानी का इंतज़ार करती है।',
 'पुस्तकालय हर दिन सुबह जल्दी खुलता है और उसका पढ़ने का कमरा परीक्षा की तैयारी करने वाले छात्रों से जल्दी भर जाता है। बड़ी खिड़कियों के पास की शांत जगहें सबसे पहले भरती हैं।',
 'आधुनिक शहर पाइपों, तारों और सड़कों के एक जटिल जाल पर टिके होते हैं जिन पर ज़्यादातर लोग तब तक ध्यान नहीं देते जब तक कुछ खराब न हो जाए। जब पानी की मुख्य लाइन फटती है या बिजली चली जाती है, तो रोज़ के काम अचानक कठिन हो जाते हैं और इंजीनियर सेवा वापस लाने के लिए पूरी रात काम करते हैं। उनकी चुपचाप की गई मेहनत अस्पतालों, रेलों और घरों को चलाए रखती है।'),
(2, 'ल व श स ह क ग च ज त द न',
 'समय काम खेल गाना पत्र शहर गाँव खिड़की चिड़िया मछली दूध चाय',
 'हम एक साफ़ दिन पार्क गए और गेंद से खेले। बाद में हम एक बड़े पेड़ के नीचे बैठे, फल खाए और अपनी योजनाओं के बारे में बातें कीं।',
 'एक अच्छी विधि में हर सामग्री उसी क्रम में लिखी होती है जिसमें वह काम आती है। खाना बनाने से पहले उसे एक बार पूरा पढ़ें, ज़रूरी बर्तन जुटाएँ और साथ साथ सफ़ाई करते चलें।',
 'प्रवासी पक्षियों का अध्ययन करने वाले वैज्ञानिकों ने पाया है कि कई प्रजातियाँ सूरज, तारों और धरती के चुंबकीय क्षेत्र की मदद से रास्ता खोजती हैं। छोटे पक्षियों को दिशा की एक मोटी समझ जन्म से मिलती है, पर वे अपनी पहली यात्राओं में तटों, नदियों और पर्वतों जैसे निशानों को देखकर उसे सुधारते हैं। यही अद्भुत क्षमता नन्हे जीवों को पूरे महाद्वीप पार करके हर वसंत उसी घोंसले तक लौटने देती है।');

WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 100)
INSERT INTO sampleData SELECT i, c, w, e, m, h FROM n JOIN english ON k = i % 3;

WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 100)
INSERT INTO hindi_sampleData SELECT i, c, w, e, m, h FROM n JOIN hindi ON k = i % 3;
