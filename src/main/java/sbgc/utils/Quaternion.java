package sbgc.utils;

import java.util.Arrays;

public class Quaternion {

	public static final int X = 0;
	public static final int Y = 1;
	public static final int Z = 2;

	public float w;
	public float[] v;

	public Quaternion () {
		v = new float[3];
		w = 1f;
	}

	public Quaternion (Quaternion q) {
		this.v = Arrays.copyOf (q.v, 3);
		this.w = q.w;		
	}
	
	// сброс в начальное состояние
	public final void init () { 
		Arrays.fill (v, 0f);
		w = 1f;
	}
	
	public boolean is_nan () {
		return Float.isNaN (w);
	}
	
	public void set_nan () { 
		w = Float.NaN;
	}	

	public float[] toFltArr () {
		
		float[] arr = new float[4];		
		arr[0] = w;
		arr[1] = v[0];
		arr[2] = v[1];
		arr[3] = v[2];
		
		return arr;
	}	
	
	// Перевод из системы координат собственной в NED или back (актуально для поворотов Yaw - pitch IMU)
	public void from_NED(Quaternion q) {
	  w = -q.w;
	  v[0] = q.v[1];
	  v[1] = q.v[0];
	  v[2] = q.v[2];
	}

	public void to_NED(Quaternion q) {
	  q.w = -w;
	  q.v[0] = v[1];
	  q.v[1] = v[0];
	  q.v[2] = v[2];
	}
	
	/* вектор квадрат */
	public float power2() { 
		return w * w + MathUtils.vector_dot_product (v, v); 
	}

	/* изменяет масштаб вектора */
	public void scale (float val) {
		w *= val;
		MathUtils.vector_mult_var (v, val);
	}
	
	/* нормализует вектор */
	public void normalize() {
		scale (1f/(float)Math.sqrt (power2 ()));
	}

	/* нормализует вектор итеративным методом */
	public void iterative_norm() {
		scale (1.5f - 0.5f * power2 ());
	}
	
	/* поворачивает вектор в обратную сторону, оси x,y,z теряют знак */
	public void inverse() {
		MathUtils.vector_reverse (v);
	}

	public void mult (Quaternion q, Quaternion res) {
		
		MathUtils.vector_cross_product (v, q.v, res.v);
		MathUtils.vector_inc_mult_var (res.v, q.v, w);
		MathUtils.vector_inc_mult_var (res.v, v, q.w);
		res.w = w * q.w - MathUtils.vector_dot_product (v, q.v);
	}	

	public void mult (Quaternion q) {
		Quaternion tmp = new Quaternion (this);
		tmp.mult (q, this);
	}	
	
	public void delta (Quaternion q, Quaternion res) {
		Quaternion inv = new Quaternion (this);
		inv.inverse();
		inv.mult (q, res);
	}	

	// Euler from quaternion
	public void to_euler_rpy (float[] angles) {
		
		// roll (x-axis rotation)
		angles[0] = (float)Math.atan2(2.0f * (w*(-v[Y]) + v[X]*v[Z]), 1.0f - 2*(v[Y]*v[Y] + v[X]*v[X]));
		// pitch (y-axis rotation)
		float sinp = 2.0f * (w*(-v[X]) + -v[Z]*v[Y]);
		sinp = -sinp;
		if (Math.abs(sinp) >= 1) { // use 90 degrees if out of range
			angles[1] = (float)(sinp > 0 ? +Math.PI/2 : -Math.PI/2); 
		} else angles[1] = (float)Math.asin(sinp);
	    // yaw (z-axis rotation)
	  angles[2] = (float)Math.atan2(2.0f * (w*(-v[Z]) + v[X]*v[Y]), 1.0f - 2*(v[X]*v[X] + v[Z]*v[Z]));
		
	}

	/* Quaternion from euler */
	public void from_euler_rpy (float[] angles) {
		
		float[] a_div2 = new float[3];

		MathUtils.vector_mult (angles, (float)(0.5), a_div2);
		
		double cos_a0 = Math.cos (a_div2[0]);
		double sin_a0 = Math.sin (a_div2[0]);
		
		double cos_a1 = Math.cos (a_div2[1]);
		double sin_a1 = -Math.sin (a_div2[1]);

		double cos_a2 = Math.cos (a_div2[2]);
		double sin_a2 = Math.sin (a_div2[2]);
		
		w = (float)(cos_a0*cos_a1*cos_a2 + sin_a0*sin_a1*sin_a2);
		v[1] = (float)(sin_a0*cos_a1*cos_a2 - cos_a0*sin_a1*sin_a2);
		v[0] = (float)(cos_a0*sin_a1*cos_a2 + sin_a0*cos_a1*sin_a2);
		v[2] = (float)(cos_a0*cos_a1*sin_a2 - sin_a0*sin_a1*cos_a2);
		
		v[0] = -v[0]; //X
		v[1] = -v[1]; //Y
		v[2] = -v[2]; //Z
		
	}

	// Quaternion to rotation matrix (DCM)
	public void to_DCM (float[][] DCM) {
		
		float sqw = w*w;
		float sqx = v[0]*v[0];
		float sqy = v[1]*v[1];
		float sqz = v[2]*v[2];

		// rotation matrix
		DCM[0][0] = ( sqx - sqy - sqz + sqw);
		DCM[1][1] = (-sqx + sqy - sqz + sqw);
		DCM[2][2] = (-sqx - sqy + sqz + sqw);

		float tmp1 = v[0]*v[1];
		float tmp2 = v[2]*w;
		DCM[1][0] = 2.0f * (tmp1 + tmp2);
		DCM[0][1] = 2.0f * (tmp1 - tmp2);

		tmp1 = v[0]*v[2];
		tmp2 = v[1]*w;
		DCM[2][0] = 2.0f * (tmp1 - tmp2);
		DCM[0][2] = 2.0f * (tmp1 + tmp2);

		tmp1 = v[1]*v[2];
		tmp2 = v[0]*w;
		DCM[2][1] = 2.0f * (tmp1 + tmp2);
		DCM[1][2] = 2.0f * (tmp1 - tmp2);		
	}

	// Quaternion computation
	/**
	  * @brief  Создать кватернион из углов поворота в радианах. Для небольших поворотов < 0.5 рад.
	  * @retval false если не удалось
	  */
	public boolean from_rot_vect_small (float[] rot_v) {
		// Тейлор. Sin(x) ~ x
		// Create quaternion from Raw gyro data (Euler angles)
		// converting to radians * 0.5
	 
		// Размер поворота берем по модулю вектора rot_v	  
		float angle = MathUtils.vector_mod (rot_v);
	  
		if (angle > 5e-6f) { // Если модуль слишком мал, то защита от деления на ноль в дальнейшем
					  
			// Вычисляем сам угол еще раз поделив
			float half_angle = angle * 0.5f; // Делим на 2
			MathUtils.vector_mult (rot_v, 0.5f, v);
			w = 1.0f - half_angle*half_angle * 0.5f; // Cos(x) ~ 1 - x*x/2
			return true;
		}
	  
		init ();
		return false;

	}

	/**
	  * @brief Вращение кватерниона с помощью вектора угла и направления
	  * @param axis_v Направление вектора
	  * @param angle Угол в радианах
	  */
	public void from_axis_angle_small (float[] axis_v, float angle) {

		// Половинный угол
		float half_angle = angle * 0.5f;
	 
		// Вращение кватерниона. Тейлор
		MathUtils.vector_mult (axis_v, half_angle, v); // mult q.v if small angle
		w = 1.0f - half_angle*half_angle * 0.5f; // Cos(x) ~ 1 - x*x/2

	}

	/*
	*----------------------------------------------------------------------
	* @brief Получение угла поворота из вектора и кватерниона 
	* Поворна кватернион и получаем угол (скалярное произведение) и направление (векторное произведение)
	*/
	public float to_axis_angle (float[] res_v) {
		// Угол = atan(lenght(v) / w) * 2
		float mod_v = MathUtils.vector_mod (v);
		float theta = (float) Math.atan2 (mod_v, w) * 2.0f;
	  
		// Вектор вращения равен самому кватерниону (x и y) поделить на sin(theta/2)
		MathUtils.vector_mult (v, 1.0f / Math.max (mod_v, 1e-6f), res_v);
		return theta;
	}
	
	/*
	*----------------------------------------------------------------------
	* @brief from matrix3x3 to quaternion
	* @param m Matrix3x3 to be converted
	*/
	public void from_DCM (float[][] m) {
	  
		float t = m[0][0] + m[1][1] + m[2][2];
	  
		if( t > 0) {
			t = (float)Math.sqrt (1.0f + t);
	 
			w = 0.5f * t;
	 
			t = 0.5f / t;
	 
			v[0] = (m[2][1] - m[1][2]) * t;
			v[1] = (m[0][2] - m[2][0]) * t;
			v[2] = (m[1][0] - m[0][1]) * t;
		}
		else {
			if (m[0][0] > m[1][1] && m[0][0] > m[2][2]) {
				t = (float)Math.sqrt(1.0f + m[0][0] - m[1][1] - m[2][2]);
	 
				v[0] = 0.5f * t;
	 
				t = 0.5f / t;
	 
				w = (m[2][1] - m[1][2]) * t;
				v[1] = (m[1][0] + m[0][1]) * t;
				v[2] = (m[0][2] + m[2][0]) * t;
			} else if (m[1][1] > m[2][2]) {
				t = (float)Math.sqrt(1.0f - m[0][0] + m[1][1] - m[2][2]);
	 
				v[1] = 0.5f * t;
	 
				t = 0.5f / t;
	 
				w = (m[0][2] - m[2][0]) * t;
				v[0] = (m[1][0] + m[0][1]) * t;
				v[2] = (m[2][1] + m[1][2]) * t;
			} else {
				t = (float)Math.sqrt(1.0f - m[0][0] - m[1][1] + m[2][2]);
	 
				v[2] = 0.5f * t;
	 
				t = 0.5f / t;
	 
				w = (m[1][0] - m[0][1]) * t;
				v[0] = (m[0][2] + m[2][0]) * t;
				v[1] = (m[2][1] + m[1][2]) * t;
			}
		}
	  
	}

	/*
	*----------------------------------------------------------------------
	* @brief Простая линейная интерполяция кватернионов
	* @param target Целевой кватернион
	* @param ratio Коэффициент интерполяции (0 - текущий кватернион; 1 - целевой кватернион)
	* @param res Результат
	*/
	public void interpolate (Quaternion target, float ratio, Quaternion res) {

		res.w = this.w + (target.w - this.w) * ratio;
		MathUtils.vector_sub (target.v, this.v, res.v);
		MathUtils.vector_mult_var (res.v, ratio);
		MathUtils.vector_inc (res.v, this.v);

		res.normalize ();
	}

	/*
	*----------------------------------------------------------------------
	* @brief Сферическая линейная интерполяция кватернионов
	* @param target Целевой кватернион
	* @param ratio Коэффициент интерполяции (0 - текущий кватернион; 1 - целевой кватернион)
	* @param res Результат
	*/
	public void slerp (Quaternion target, float ratio, Quaternion res) {

		// Угол между векторами
		float cos_a = MathUtils.vector_dot_product (this.v, target.v) + this.w * target.w;
		if (cos_a >= 0.9995f) {
			// Если векторы слишком близки, то можем использовать обычную интерполяцию
			this.interpolate (target, ratio, res);
			return;
		}
	  
		float theta0 = (float)Math.acos (cos_a);

		float theta = theta0 * ratio;

		res.w = target.w - this.w * cos_a;
		MathUtils.vector_mult (this.v, -cos_a, res.v);
		MathUtils.vector_inc (res.v, target.v);
		res.normalize ();

		// cur_t = this * cos(theta) + (target - this * cos(theta0)) * sin(theta) / sin(theta0);				 
		float cos_theta = (float)Math.cos (theta);
		float sin_theta = (float)Math.sin (theta);

		res.w = res.w*sin_theta + this.w*cos_theta;
		MathUtils.vector_mult_var (res.v, sin_theta);
		MathUtils.vector_inc_mult_var (res.v, this.v, cos_theta);
	  
	}

}
