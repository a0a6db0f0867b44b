/**
 * Provides the Russian interface texts: forty-eight message fields, text01 to text48, are set when
 * the class loads, and initLabels overwrites the shared label fields inherited from Labels with
 * Russian values. Labels keeps whatever values it had until initLabels runs, so it must be called
 * before any screen reads those labels. Every field here is public, static and non-final, so any
 * code may reassign a text at run time, and a change is seen by every reader of that field.
 */
public final class StringTable extends Labels {
   
   
	// Localized
	public static String text01 = "Подождите!";
	public static String text02 = "Следующее";
	/**
	 * text03 and text11 hold the same wording, so a translation change has to be made in both
	 * fields to keep the screens consistent.
	 */
	public static String text03 = "Рассказать другу";
	public static String text04 = "Вставить";
	/**
	 * text18 repeats this question but with a single space after the pronoun, so comparing the two
	 * fields with equals gives false.
	 */
	public static String text05 = "Как сильно Вы  любите обувь?";
	public static String text06 = "Угадай знаменитость";
	public static String text07 = "Конкурс";
	public static String text08 = "О продукции Happy Step";
	public static String text09 = "Расположение магазинов";
	public static String text10 = "Загрузка";
	public static String text11 = "Рассказать другу";
	public static String text12 = "Есть ли у Вас друзья так же любящие обувь?";
	/**
	 * Shown when the handset cannot send messages from within the program; it asks the user to
	 * pass the offer on to friends personally instead.
	 */
	public static String text13 = "К сожалению, ваш телефон не поддерживает отправку сообщений из этой программы, однако мы будем рады, если  Вы расскажите о данной акции  своим  друзьям";
	public static String text14 = "Действия";
	/**
	 * Asks for the user's own phone number, the step before messages are sent to five friends;
	 * text43 and text44 report the outcome once that count is reached.
	 */
	public static String text15 = "Готово! Введите свой телефонный номер, пошлите sms 5 друзьям и  получите великолепный шанс выиграть стильные дизайнерские туфли!";
	public static String text16 = "Введите номер вашего телефона";
	public static String text17 = "Готово!";
	public static String text18 = "Как сильно Вы любите обувь?";
	public static String text19 = "Ответьте  на 10 смешных вопросов и  проверьте как сильно Вы любите обувь?";
	public static String text20 = "Знаменитости и их обувь.";
	public static String text21 = "Угадайте знаменитость, сравнив  туфли и их владельцев.";
	public static String text22 = "Выиграйте  стильные дизайнерские туфли!";
	public static String text23 = "Просто отправьте sms 5 друзьям и воспользуйтесь шансом выиграть стильные дизайнерские туфли.";
	public static String text24 = "Продукция Happy Step!";
	public static String text25 = "Выберите свой Happy Step.";
	public static String text26 = "Найдите ближайший к Вам магазин!";
	/**
	 * A single long paragraph with no line breaks, so the display code must wrap it; the asterisks
	 * are footnote markers that point to the notes at the end of the same string.
	 */
	public static String text27 = " Как узнать, где Вы можете купить продукцию Happy Step? Первый шаг - выберите ближайший город* Второй шаг выберите сеть магазинов из списка. Третий шаг - нажмите на поиск и поисковик магазинов попросит Вас подключиться. Нажмите OK и получите информацию о ближайшем магазине. * * Поисковик магазинов доступен только для проживающих в Москве и Санкт-Петербурге. ** ACME не взимает плату за подключение к системе поиска магазинов, но услуги Вашего оператора могут быть платны. Если не знаете тарифа, свяжитесь с оператором.";
	public static String text28 = "Невидимые гелевые подушечки для пятки";
	/**
	 * From text28 to text41 the fields come in pairs, a short heading followed by a longer
	 * description of the same item, so adding an item means adding two neighbouring fields.
	 */
	public static String text29 = "Невидимые гелевые подушечки  Acme Happy Step бережно защищают Ваши пятки. Подушечки делают Вашу обувь более комфортной, защищая  кожу от натирания, излишнего давления  и скольжения. Идеальны для закрытой обуви. Дерматологически протестированы.";
	public static String text30 = "Невидимые гелевые полоски под ремешки";
	public static String text31 = "Невидимые гелевые полоски Acme Happy Step крепятся под ремешки Ваших туфель. Они идеальны для открытых туфель и босоножек, обеспечивают невидимую защиту Ваших ног.  Гелевые полоски делают Вашу обувь более комфортной, защищая Вашу кожу от натирания, повреждения и излишнего давления ремешков. Дерматологически протестированы.";
	public static String text32 = "Невидимые гелевые мини подушечки для ступни";
	public static String text33 = "Невидимые гелевые мини подушечки Acme Happy Step защищают любые чувствительные участки ступни от повреждения и излишнего давления. Дерматологически протестированы.";
	public static String text34 = "Невидимые гелевые подушечки под пятку";
	public static String text35 = "Невидимые гелевые подушечки Acme Happy Step обеспечивают комфорт Вашим пяткам в любой обуви. Дерматологически протестированы. Гелевые подушечки могут быть использованы повторно. Ручная стирка при температуре не более 30oC.";
	public static String text36 = "Невидимые гелевые подушечки против скольжения";
	public static String text37 = "Невидимые гелевые подушечки Acme Happy Step защищают Ваши ноги от скольжения и идеальны для туфель на высоком каблуке и босоножек.Гелевые подушечки могут быть использованы повторно. Ручная стирка при температуре не более 30oC.";
	public static String text38 = "Невидимые гелевые подушечки под ступню";
	public static String text39 = "Невидимые гелевые подушечки Acme Happy Step обеспечивают мягкость и комфорт пальцам Ваших ног при ношении туфель на высоком каблуке.Гелевые подушечки могут быть использованы повторно. Ручная стирка при температуре не более 30oC.";
   public static String text40 = "Защищают чувствительную область между пальцами ног от натирания и скольжения ";
   public static String text41 = "ACME® Happy Step® невидимые гелевые подушечки для открытой обуви с разделителем между пальцами. Защищают чувствительную область между пальцами ног от скольжения и натирания, когда Вы носите  вьетнамки, шлепанцы и другую открытую обувь с разделителями для пальцев. Гелевые подушечки смягчают давление на стопу при ходьбе и предотвращают скольжение. Дерматологически протестированы. Применение: удалите защитную пленку с нижней части подушечки, поместите ее в обувь таким образом, чтобы перемычка располагалась в специальной прорези гелевой подушечки, и слегка прижмите.";
   /**
    * The %MSG% and %MSG2% tokens are not filled in here, so the caller must substitute both
    * counts. A plain replace of "%MSG%" leaves "%MSG2%" untouched, because the latter has a 2
    * before its closing percent sign. For example, replacing them with "2" and "3" gives a
    * sentence reporting two messages sent and three remaining.
    */
   public static String text42 = "Вы отправили  %MSG% смс сообщения. Еще  %MSG2% остались сообщения к отправке.";
   /**
    * Used when exactly five messages have been sent; text44 covers any count above five.
    */
   public static String text43 = "Поздравляем! Вы отправили 5 сообщений и теперь участвуете в конкурсе.";
   public static String text44 = "Вы отправили более 5 сообщений и продолжаете участвовать в конкурсе.";
   public static String text45 = "Спасибо за использование этой услуги. Ваше сообщение было отправлено Вашему другу.";
   /**
    * Labels.shoeManiacHint in initLabels is assigned the same text, so the two must be edited
    * together.
    */
   public static String text46 = "Для того чтобы загрузить Style Quest, кликните http://m.promo.example";
   public static String text47 = "Ничего не найдено";
   public static String text48 = "Вашем телефоне нет функции доступа к телефонной книжке";
     
   
   
   

	/**
	 * Fills the shared labels with their Russian texts.
	 */
	public static void initLabels()
	{
     	// Each assignment writes a static field of Labels, which is shared by every class that
     	// reads it; calling initLabels again only stores the same values once more.
     	Labels.yes = "Да";
		Labels.cancel = "Отмена";
		Labels.back = "Назад";
		Labels.choose = "Выбрать";
		Labels.exit = "Выйти";
		Labels.search ="Поиск";
		Labels.send = "Послать";
		// The text carries simple tags such as <p center> and <b> for the rich-text renderer, and
		// its quoted button name matches Labels.search. Renaming that button means editing this
		// text too.
		Labels.helpText = "<p center><b> РАССКАЗАТЬ ДРУГУ</b></p> <p>Для поиска по адресной книге наберите несколько первых букв имени  абонента и нажмите \"Поиск\", вы также можете просто набрать номер</p>";
		Labels.helpDialText = "<p center><b> РАССКАЗАТЬ ДРУГУ </b></p> <p>ВВЕСТИ НОМЕР ТЕЛЕФОНА: </p><p> Введите номер телефона вашего друга и нажмите ПОСЛАТЬ</p>";
		// The quoted button name here matches Labels.send, not Labels.search as in helpText.
		Labels.selectHint = "Наберите первые буквы имени абонента и нажмите \"Послать\"";
		Labels.enterNumber = "Необходимо ввести номер";
		Labels.backgroundSend = "Отправка собщения в фоновом режиме.";
		Labels.qwertyHint = "У меня по одной букве на клавише на QWERTY клавиатуре";
		Labels.multiKeyHint = "У меня более одной буквы на клавише";
		Labels.layoutHint = "Пожалуйста выбирете раскладку клавиатуры, которую вы используете в настоящий момент";
		// Shown for the one-letter-per-key layout described by qwertyHint; numSideHint below gives
		// the matching soft-key mapping for the layout described by multiKeyHint.
		Labels.qwSideHint = "Пожалуйста используйте Q или W как левую экранную клавишу и O или P как правую экранную клавишу. Нажмите enter для активации текстовых окон.";
		Labels.numSideHint = "Пожалуйста используйте 1 как левую экранную клавишу и 3 или 9 как правую экранную клавишу. Нажмите enter для активации текстовых окон.";
		Labels.shoeManiacHint = "Для того чтобы загрузить Style Quest, кликните http://m.promo.example";
	} 

    
}
