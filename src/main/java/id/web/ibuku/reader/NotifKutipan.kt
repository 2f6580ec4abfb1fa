/*
 * Posts one daily quote notification at 07:00 and keeps re-arming a local alarm for the next
 * morning. A boolean in private preferences, on by default, gates the whole chain: setAktif stores
 * it and then arms or cancels the alarm, and jadwalkan does nothing while it is off. Every alarm
 * and every cancel goes through the same broadcast PendingIntent, so they act on one alarm slot.
 * When the alarm fires, the receiver calls tampilkan and then jadwalkan. tampilkan picks the quote
 * with kutipanHariIni, which derives a list index from the calendar date alone.
 */
package id.web.ibuku.reader

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.util.Calendar

/**
 * Notifikasi "Kutipan harian": setiap jam 07.00 muncul SATU kutipan
 * (hari itu sama untuk seluruh pengguna, berubah hari demi hari),
 * membuka app langsung ke layar Kutipan.
 *
 * Dijadwalkan dengan alarm lokal (AlarmManager); tiap kali berbunyi,
 * penerimanya memasang alarm untuk 07.00 berikutnya. Alarm tepat dipakai
 * bila diizinkan, selain itu jalur tak-tepat.
 *
 * Default AKTIF; mematikannya membatalkan alarm.
 */
object NotifKutipan {

    /**
     * Channel id used both when the channel is created and when the notification is built, so the
     * two must stay equal.
     */
    private const val CHANNEL = "kutipan-harian"
    /**
     * A fixed notification id, so each new post replaces the previous day's notification instead
     * of adding another one.
     */
    private const val NOTIF_ID = 7001
    /**
     * Request code shared by the broadcast and activity PendingIntents; changing it would leave an
     * already armed alarm out of reach of batalkan.
     */
    private const val REQ = 7001
    const val PREFS = "notif-kutipan"
    const val KEY_AKTIF = "aktif"

    // Urutan daftar ini menentukan kutipan yang terpilih tiap hari.
    private val DATA = listOf(
        Kutipan("Orang boleh pandai setinggi langit, tapi selama ia tidak menulis, ia akan hilang di dalam masyarakat dan dari sejarah.", "Pramoedya Ananta Toer", "Bumi Manusia"),
        Kutipan("Menulis adalah bekerja untuk keabadian.", "Pramoedya Ananta Toer", "Bumi Manusia"),
        Kutipan("Aku ini binatang jalang, dari kumpulannya terbuang.", "Chairil Anwar", "Aku"),
        Kutipan("Hidup hanya menunda kekalahan.", "Chairil Anwar", "Derai-Derai Cemara"),
        Kutipan("Habis gelap terbitlah terang.", "R.A. Kartini", "Habis Gelap Terbitlah Terang"),
        Kutipan("Nasib terbaik adalah tidak dilahirkan, yang kedua dilahirkan tapi mati muda, dan yang tersial adalah berumur tua.", "Soe Hok Gie", "Catatan Seorang Demonstran"),
        Kutipan("Idealisme adalah kemewahan terakhir yang hanya dimiliki oleh pemuda.", "Tan Malaka", "Madilog"),
        Kutipan("Beri aku 1000 orang tua, niscaya akan kucabut Semeru dari akarnya. Beri aku 10 pemuda, niscaya akan kuguncangkan dunia.", "Soekarno", "Pidato Kebangsaan"),
        Kutipan("Matilah engkau mati, kau akan lahir berkali-kali.", "Leila S. Chudori", "Laut Bercerita"),
        Kutipan("Bermimpilah, karena Tuhan akan memeluk mimpi-mimpi itu.", "Andrea Hirata", "Sang Pemimpi"),
        Kutipan("Aku ingin mencintaimu dengan sederhana.", "Sapardi Djoko Damono", "Hujan Bulan Juni"),
        Kutipan("Hanya ada satu kata: lawan!", "Wiji Thukul", "Peringatan"),
        Kutipan("Kurang cerdas dapat diperbaiki dengan belajar, kurang cakap dapat dihilangkan dengan pengalaman, namun tidak jujur itu sulit diperbaiki.", "Mohammad Hatta", "Untuk Negeriku"),
        Kutipan("Ing ngarsa sung tuladha, ing madya mangun karsa, tut wuri handayani.", "Ki Hajar Dewantara", "Pendidikan"),
        Kutipan("Kalau hidup sekadar hidup, babi di hutan juga hidup. Kalau kerja sekadar kerja, kera juga bekerja.", "Buya Hamka", "Tasawuf Modern"),
        Kutipan("Freedom is the freedom to say that two plus two make four.", "George Orwell", "1984"),
        Kutipan("You have power over your mind, not outside events. Realize this, and you will find strength.", "Marcus Aurelius", "Meditations"),
        Kutipan("We suffer more often in imagination than in reality.", "Seneca", "Moral Letters to Lucilius"),
        Kutipan("The wound is the place where the Light enters you.", "Jalaluddin Rumi", "The Essential Rumi"),
        Kutipan("Your children are not your children.", "Kahlil Gibran", "The Prophet"),
        Kutipan("When you want something, all the universe conspires in helping you to achieve it.", "Paulo Coelho", "The Alchemist"),
        Kutipan("We did not domesticate wheat. It domesticated us.", "Yuval Noah Harari", "Sapiens"),
        Kutipan("When we are no longer able to change a situation, we are challenged to change ourselves.", "Viktor E. Frankl", "Man's Search for Meaning"),
        Kutipan("I declare after all there is no enjoyment like reading!", "Jane Austen", "Pride and Prejudice"),
        Kutipan("To be, or not to be, that is the question.", "William Shakespeare", "Hamlet"),
        Kutipan("It was the best of times, it was the worst of times.", "Charles Dickens", "A Tale of Two Cities"),
        Kutipan("All happy families are alike; each unhappy family is unhappy in its own way.", "Leo Tolstoy", "Anna Karenina"),
        Kutipan("A book must be the axe for the frozen sea within us.", "Franz Kafka", "Letters to Oskar Pollak"),
        Kutipan("In the midst of winter, I finally learned that there was in me an invincible summer.", "Albert Camus", "Return to Tipasa"),
        Kutipan("He who has a why to live can bear almost any how.", "Friedrich Nietzsche", "Twilight of the Idols"),
        Kutipan("A reader lives a thousand lives before he dies. The man who never reads lives only one.", "George R.R. Martin", "A Dance with Dragons"),
        Kutipan("I have always imagined that Paradise will be a kind of library.", "Jorge Luis Borges", "Poema de los Dones"),
        Kutipan("Seorang terpelajar harus sudah berbuat adil sejak dalam pikiran, apalagi dalam perbuatan.", "Pramoedya Ananta Toer", "Bumi Manusia"),
        Kutipan("Sekali berarti, sudah itu mati.", "Chairil Anwar", "Diponegoro"),
        Kutipan("Tak ada yang lebih tabah dari hujan bulan Juni.", "Sapardi Djoko Damono", "Hujan Bulan Juni"),
        Kutipan("Tahukah engkau semboyanku? Aku mau!", "R.A. Kartini", "Habis Gelap Terbitlah Terang"),
        Kutipan("Senja hari ketika Dewi Ayu bangkit dari kuburan setelah dua puluh satu tahun kematian.", "Eka Kurniawan", "Cantik Itu Luka"),
        Kutipan("Jangan rindu. Ini berat. Kau tak akan kuat. Biar aku saja.", "Pidi Baiq", "Dilan 1992"),
        Kutipan("A man can be destroyed but not defeated.", "Ernest Hemingway", "Lelaki Tua dan Laut"),
        Kutipan("If you only read the books that everyone else is reading, you can only think what everyone else is thinking.", "Haruki Murakami", "Norwegian Wood"),
        Kutipan("Memories warm you up from the inside. But they also tear you apart.", "Haruki Murakami", "Kafka on the Shore"),
        Kutipan("All animals are equal, but some animals are more equal than others.", "George Orwell", "Animal Farm"),
        Kutipan("Big Brother is watching you.", "George Orwell", "1984"),
        Kutipan("Mother died today. Or maybe yesterday; I can't be sure.", "Albert Camus", "Orang Asing"),
        Kutipan("One must imagine Sisyphus happy.", "Albert Camus", "Mitos Sisifus"),
        Kutipan("One must still have chaos in oneself to be able to give birth to a dancing star.", "Friedrich Nietzsche", "Thus Spake Zarathustra"),
        Kutipan("He who fights with monsters should look to it that he himself does not become a monster.", "Friedrich Nietzsche", "Beyond Good and Evil"),
        Kutipan("Pain and suffering are always inevitable for a large intelligence and a deep heart.", "Fyodor Dostoevsky", "Kejahatan dan Hukuman"),
        Kutipan("As Gregor Samsa awoke one morning from uneasy dreams he found himself transformed in his bed into a gigantic insect.", "Franz Kafka", "The Metamorphosis"),
        Kutipan("The impossible cannot have happened, therefore the impossible must be possible in spite of appearances.", "Agatha Christie", "Murder on the Orient Express"),
        Kutipan("And now that you don't have to be perfect, you can be good.", "John Steinbeck", "East of Eden"),
        Kutipan("So we beat on, boats against the current, borne back ceaselessly into the past.", "F. Scott Fitzgerald", "The Great Gatsby"),
        Kutipan("Mrs. Dalloway said she would buy the flowers herself.", "Virginia Woolf", "Mrs Dalloway"),
        Kutipan("History is a nightmare from which I am trying to awake.", "James Joyce", "Ulysses"),
        Kutipan("Sing, O goddess, the anger of Achilles son of Peleus.", "Homer", "The Iliad"),
        Kutipan("Where the mind is without fear and the head is held high.", "Rabindranath Tagore", "Gitanjali"),
        Kutipan("The only way to get rid of a temptation is to yield to it.", "Oscar Wilde", "The Picture of Dorian Gray"),
        Kutipan("All for one, one for all.", "Alexandre Dumas", "The Three Musketeers"),
        Kutipan("Words can be like X-rays if you use them properly, they'll go through anything.", "Aldous Huxley", "Brave New World"),
        Kutipan("It was a pleasure to burn.", "Ray Bradbury", "Fahrenheit 451"),
        Kutipan("When the moon is shining the cripple becomes hungry for a walk.", "Chinua Achebe", "Things Fall Apart"),
        Kutipan("Mine has been a life of much shame.", "Osamu Dazai", "No Longer Human"),
        Kutipan("The train came out of the long tunnel into the snow country.", "Yasunari Kawabata", "Snow Country"),
        Kutipan("Man is condemned to be free.", "Jean-Paul Sartre", "Existentialism Is a Humanism"),
        Kutipan("One is not born, but rather becomes, a woman.", "Simone de Beauvoir", "The Second Sex"),
        Kutipan("I think, therefore I am.", "Ren\u00e9 Descartes", "Discourse on the Method"),
        Kutipan("Thoughts without content are empty, intuitions without concepts are blind.", "Immanuel Kant", "Critique of Pure Reason"),
        Kutipan("The Moving Finger writes; and, having writ, moves on.", "Omar Khayyam", "The Rubaiyat of Omar Khayyam"),
        Kutipan("Life's but a walking shadow, a poor player that struts and frets his hour upon the stage.", "William Shakespeare", "Macbeth"),
        Kutipan("Love knows not its own depth until the hour of separation.", "Kahlil Gibran", "The Prophet"),
        Kutipan("It's the possibility of having a dream come true that makes life interesting.", "Paulo Coelho", "The Alchemist"),
        Kutipan("The happiness of your life depends upon the quality of your thoughts.", "Marcus Aurelius", "Meditations"),
        Kutipan("It is a truth universally acknowledged, that a single man in possession of a good fortune, must be in want of a wife.", "Jane Austen", "Pride and Prejudice"),
        Kutipan("Marley was dead: to begin with.", "Charles Dickens", "A Christmas Carol")
    )

    /** Hidup tidaknya (default: hidup). */
    fun aktif(ctx: Context): Boolean =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_AKTIF, true)

    /**
     * Pengubahnya: menyimpan pilihan lalu langsung memasang atau
     * membatalkan alarm.
     */
    fun setAktif(ctx: Context, aktif: Boolean) {
        // apply() writes to disk in the background but updates the in-memory value at once, so the
        // aktif check inside jadwalkan on the next line already sees the new choice.
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_AKTIF, aktif).apply()
        // The flag must be saved first, because jadwalkan returns early while aktif reads false.
        if (aktif) jadwalkan(ctx) else batalkan(ctx)
    }

    /** Kutipan untuk satu hari (hari itu sama untuk seluruh pengguna). */
    fun kutipanHariIni(cal: Calendar = Calendar.getInstance()): Kutipan {
        // Calendar.MONTH is zero-based, hence the +1. The parts are not zero-padded, so the seed's
        // length varies from day to day. The seed depends only on the date fields of cal, so every
        // call on the same date yields the same quote.
        val semaiHari = "${cal.get(Calendar.YEAR)}-${cal.get(Calendar.MONTH) + 1}-${cal.get(Calendar.DAY_OF_MONTH)}"
        // Polynomial string hash, base 31. Example: from 0, the character '2' (code 50) gives 50,
        // and a following '0' (code 48) gives 50*31+48 = 1598.
        var h = 0L
        // Hash dibatasi ke 32 bit tak bertanda agar indeks tak pernah negatif.
        for (c in semaiHari) h = (h * 31 + c.code) and 0xffffffffL
        // h is always in 0..2^32-1, so h % DATA.size is a non-negative index below the list size.
        // The masking also keeps h*31 + c far below the Long limit.
        return DATA[(h % DATA.size).toInt()]
    }

    /**
     * The request code, the target component and the flag are the same on every call, so each call
     * produces a PendingIntent that matches the earlier ones. That is why setting an alarm again
     * replaces the old one and why cancel can find it. FLAG_IMMUTABLE is needed because recent
     * Android versions require every PendingIntent to declare whether it is mutable.
     */
    private fun pendingIntent(ctx: Context): PendingIntent =
        PendingIntent.getBroadcast(
            ctx,
            REQ,
            Intent(ctx, NotifKutipanReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

    /**
     * Pasang alarm bagi 07.00 yang terdekat (hari ini kalau belum lewat,
     * kalau tidak besok), hanya bila aktif. Aman dipanggil berkali-kali
     * (alarm yang sama menimpa).
     */
    fun jadwalkan(ctx: Context) {
        // When the feature is off, nothing is armed, so a stray call cannot restart a stopped
        // chain.
        if (!aktif(ctx)) return
        // Today at 07:00:00.000 in the device's local time zone.
        val target = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 7)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Example: a call at 06:59 keeps today's 07:00, while a call at 07:00 or later moves to
        // tomorrow. The <= matters because the receiver runs this at or just after 07:00, and
        // without it the alarm could be set for the moment that just passed. Adding to DAY_OF_YEAR
        // also rolls over correctly into the next month or year.
        if (target.timeInMillis <= System.currentTimeMillis()) target.add(Calendar.DAY_OF_YEAR, 1)
        // RTC_WAKEUP below measures wall-clock time and wakes the device to deliver the alarm.
        val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pi = pendingIntent(ctx)
        // canScheduleExactAlarms exists only from API 31, and && stops it from being called on
        // older versions. Those older versions, and devices that deny the permission, take the
        // inexact branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && am.canScheduleExactAlarms()) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, target.timeInMillis, pi)
        } else {
            // The inexact path lets the system deliver the alarm some time after the target,
            // especially in idle mode, so the notification can arrive later than 07:00.
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, target.timeInMillis, pi)
        }
    }

    /**
     * Removes only the pending alarm. The stored flag is left unchanged, so this alone does not
     * stop a later jadwalkan call from arming it again.
     */
    fun batalkan(ctx: Context) {
        (ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
            .cancel(pendingIntent(ctx))
    }

    /**
     * Tampilkan notifikasi kutipan hari ini. Mengembalikan apakah benar
     * tampil (gagal bila notifikasi dimatikan atau izinnya dicabut).
     */
    fun tampilkan(ctx: Context): Boolean {
        // Bails out before building anything when the app's notifications are turned off. The
        // caller gets false, and no channel is created.
        if (!NotificationManagerCompat.from(ctx).areNotificationsEnabled()) return false
        // Notification channels exist only from API 26. Below that, the builder's channel id is
        // ignored and setPriority sets the importance instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created only once. After that, the user's own settings for the
            // channel take precedence over the importance given here.
            if (nm.getNotificationChannel(CHANNEL) == null) {
                nm.createNotificationChannel(
                    NotificationChannel(
                        CHANNEL,
                        "Kutipan Harian",
                        NotificationManager.IMPORTANCE_DEFAULT
                    ).apply {
                        // This text is what the system notification settings show for the channel.
                        description = "Satu kutipan buku iBuku setiap jam 07.00 pagi"
                    }
                )
            }
        }
        // The quote is taken from the current clock at display time, not from the time the alarm
        // was armed.
        val k = kutipanHariIni()
        // Example: with k.b empty the suffix is just "— " plus k.a. Otherwise k.a and k.b are
        // joined by a comma.
        val sumber = if (k.b.isNotEmpty()) "— ${k.a}, ${k.b}" else "— ${k.a}"
        // Membuka MainActivity langsung ke layar Kutipan.
        val intent = Intent(ctx, MainActivity::class.java).apply {
            // NEW_TASK is required because the launch starts from a notification rather than from
            // an activity. CLEAR_TOP reuses an existing MainActivity and drops any activities
            // above it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // The extra and the data URI are what set this launch apart from an ordinary app
            // start. The URI also makes the intent differ from a plain MainActivity intent when
            // the system compares intents.
            putExtra("tampil-kutipan", true)
            data = Uri.parse("ibuku://kutipan")
        }
        // With FLAG_UPDATE_CURRENT, a second post reuses the same PendingIntent and refreshes its
        // extras instead of creating a new one.
        val pi = PendingIntent.getActivity(
            ctx,
            REQ,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // The same CHANNEL id created above must be used here, or on API 26+ the notification
        // would target a channel that does not exist.
        val notif = NotificationCompat.Builder(ctx, CHANNEL)
            .setSmallIcon(R.drawable.ic_fa_book_open)
            .setContentTitle("Kutipan hari ini")
            .setContentText("“${k.q}” $sumber")
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText("“${k.q}”\n$sumber")
            )
            .setContentIntent(pi)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()
        // The earlier check and this call are not atomic, so the permission can be revoked in
        // between. The catch turns that case into a false return instead of a crash.
        return try {
            NotificationManagerCompat.from(ctx).notify(NOTIF_ID, notif)
            true
        } catch (_: SecurityException) {
            // Izin dicabut tepat di antara cek dan tampil; gagal tenang.
            false
        }
    }
}
